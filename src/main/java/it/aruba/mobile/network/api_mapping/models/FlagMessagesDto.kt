package it.aruba.mobile.network.api_mapping.models

import o.getCancelled
import o.invokeHandlers

/**
 * Built with no arguments, messages starts as an empty ArrayList while flag starts null.
 */
@getCancelled(onActivityResized = true)
data class FlagMessagesDto(
    @invokeHandlers(name = "messages") var messages: List<OperationMessagesDto>? = ArrayList(),
    @invokeHandlers(name = "flag") var flag: Flag? = null,
)
