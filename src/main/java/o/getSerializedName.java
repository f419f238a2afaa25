// Stands in for com.lorrovia.sdk.ubform.LorroviaReadyCallback of the Lorrovia feedback SDK, which no registry serves.
package o;

/**
 * Told by the feedback SDK (assignSerializer) once it has initialised.
 */
public interface getSerializedName {

    /** onLorroviaInitialized */
    void extraCallback();
}
