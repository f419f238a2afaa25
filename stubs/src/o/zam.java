// Stands in for com.lorrovia.sdk.ubform.LorroviaConfiguration of the Lorrovia feedback SDK, which no registry serves.
package o;

/**
 * Stand-in for the feedback SDK (com.lorrovia.sdk, served by no registry).
 * Options given to the feedback SDK when it is initialised (assignSerializer). The defaults are
 * used as they are.
 */
public class zam {

    public zam() {
    }
}
