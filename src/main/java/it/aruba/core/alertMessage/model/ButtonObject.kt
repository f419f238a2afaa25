/*
 * Holds a button's label and URL, each bound by Jackson to a JSON key.
 */
package it.aruba.core.alertMessage.model

import com.fasterxml.jackson.annotation.JsonProperty

data class ButtonObject(
    @JsonProperty("text") val text: String,
    @JsonProperty("url") val url: String,
)
