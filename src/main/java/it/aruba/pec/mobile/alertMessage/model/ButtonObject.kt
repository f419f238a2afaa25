/*
 * Holds the label and URL of an alert message's button.
 */
package it.aruba.pec.mobile.alertMessage.model

data class ButtonObject(
    val text: String,
    val url: String) {
}
