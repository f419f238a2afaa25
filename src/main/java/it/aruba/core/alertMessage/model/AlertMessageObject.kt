/*
 * Holds one alert message that Jackson maps to JSON keys of the same names, with an optional
 * ButtonObject for its button.
 */
package it.aruba.core.alertMessage.model

import com.fasterxml.jackson.annotation.JsonProperty

/**
 * The version and API bounds, device model list and button are nullable, so each may be null when
 * absent in JSON.
 */
data class AlertMessageObject(
    @JsonProperty("id") val id: String,
    @JsonProperty("enabled") val enabled: Boolean,
    @JsonProperty("blocking") val blocking: Boolean,
    @JsonProperty("doNotShowAgainButton") val doNotShowAgainButton: Boolean,
    @JsonProperty("minApiLevel") val minApiLevel: Int?,
    @JsonProperty("maxApiLevel") val maxApiLevel: Int?,
    @JsonProperty("deviceModel") val deviceModel: List<String>?,
    @JsonProperty("minVersionCode") val minVersionCode: Int?,
    @JsonProperty("maxVersionCode") val maxVersionCode: Int?,
    @JsonProperty("title") val title: String,
    @JsonProperty("text") val text: String,
    @JsonProperty("button") val button: ButtonObject?,
)
