package o

/**
 * Checks the query of the QR-code access link (QrcodeAccessActivity): it carries exactly the four
 * parameters clientId, nonce, transactionId and transactionType, their names in any case.
 */
object whileSelectforInline {

    private val PARAMETERS = setOf("clientid", "nonce", "transactionid", "transactiontype")

    /** True when the link carries as many parameters as the access needs. */
    fun onActivityResized(parameters: List<String>): Boolean = parameters.size == PARAMETERS.size

    /** True when the parameters are the four of the access, whatever the case of their names. */
    fun extraCallback(parameters: Set<String>): Boolean = parameters.map { it.lowercase() }.toSet() == PARAMETERS
}
