package it.aruba.pec.mobile.https.retrofit.response

import o.MismatchedInputException

/**
 * All three fields are nullable; data is untyped Any?, unlike InfoResponse.
 */
data class ErrorResponse(
    @field:MismatchedInputException(onMessageChannelReady = "data")
    var data: Any?,
    @field:MismatchedInputException(onMessageChannelReady = "errors")
    var errors: List<Error>?,
    @field:MismatchedInputException(onMessageChannelReady = "meta")
    var meta: Meta?
)
