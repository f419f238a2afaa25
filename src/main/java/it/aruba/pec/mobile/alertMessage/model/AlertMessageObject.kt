/*
 * Holds one alert message's id, flags, optional API-level and device-model limits, title, text and
 * optional button.
 */
package it.aruba.pec.mobile.alertMessage.model

data class AlertMessageObject(
    val id: String,
    val enabled: Boolean,
    val blocking: Boolean,
    val doNotShowAgainButton: Boolean,
    val minApiLevel: Int?,
    val maxApiLevel: Int?,
    val deviceModel: List<String>?,
    val title: String,
    val text: String,

    val button: ButtonObject?
)
