package it.aruba.pec.mobile.https.retrofit.response

import o.MismatchedInputException

data class Extension(
    @field:MismatchedInputException(onMessageChannelReady = "extension")
    val extension: String?,
    @field:MismatchedInputException(onMessageChannelReady = "mimetype")
    val mimetype: String?
)
