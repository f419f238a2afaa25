/*
 * Holds one slide's titolo, titoloLand and descrizione strings, all mutable.
 */
package it.aruba.pec.helperslide.entity

data class EntitySlide(
    var titolo: String,
    var titoloLand: String,
    var descrizione: String
)
