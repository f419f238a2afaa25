package it.aruba.pec.mobile.https.retrofit.response

import o.MismatchedInputException

/**
 * list is nullable, so callers must check it before iterating.
 */
data class ValuesBlackList(

    @field:MismatchedInputException(onMessageChannelReady = "list")
    var list: List<Extension>?
)
