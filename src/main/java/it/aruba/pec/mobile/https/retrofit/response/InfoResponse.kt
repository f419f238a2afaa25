package it.aruba.pec.mobile.https.retrofit.response

import o.MismatchedInputException

/**
 * Same three keys as ErrorResponse, but data is typed as DataInfoResponse.
 */
data class InfoResponse(
    @field:MismatchedInputException(onMessageChannelReady = "data")
    val data: DataInfoResponse?,
    @field:MismatchedInputException(onMessageChannelReady = "errors")
    val errors: List<Error>?,
    @field:MismatchedInputException(onMessageChannelReady = "meta")
    val meta: Meta?
)
