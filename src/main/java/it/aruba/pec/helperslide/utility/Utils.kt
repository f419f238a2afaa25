/*
 * Reads one slide's three string resources by building their names from the index, then wraps them
 * in an EntitySlide.
 */
package it.aruba.pec.helperslide.utility

import android.content.Context
import it.aruba.pec.helperslide.entity.EntitySlide

object Utils {

    fun retrieveSlideData(context: Context, index: Int): EntitySlide {

        // For index 2 this finds titolo_slide2; getIdentifier returns 0 if no such resource
        // exists, and getString then throws NotFoundException.
        val titoloId = context.resources.getIdentifier("titolo_slide$index", "string", context.packageName)
        val titolo = context.resources.getString(titoloId )

        val titoloLandId = context.resources.getIdentifier("titolo_slide${index}_land", "string", context.packageName)
        val titoloLand = context.resources.getString(titoloLandId )

        val descrizioneId = context.resources.getIdentifier("description_slide$index", "string", context.packageName)
        val descrizione = context.resources.getString(descrizioneId)

        return EntitySlide(titolo, titoloLand, descrizione)
    }
}
