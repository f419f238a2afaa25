/*
 * Response envelope pairing DataContactResponse with a list of Error values and MetaX metadata,
 * all declared non-null.
 */
package it.aruba.pec.mobile.https.retrofit.response

data class ContactResponse(
    val `data`: DataContactResponse,
    val errors: List<Error>,
    val meta: MetaX
)
