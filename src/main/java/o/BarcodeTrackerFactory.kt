package o

import com.google.android.gms.vision.MultiProcessor
import com.google.android.gms.vision.Tracker
import com.google.android.gms.vision.barcode.Barcode

/**
 * Makes a tracker for each barcode that the detector finds (MultiProcessor).
 */
class BarcodeTrackerFactory(private val overlay: GraphicOverlay, private val listener: BarcodeGraphicTracker.Listener, private val color: Int) :
    MultiProcessor.Factory<Barcode> {

    override fun create(barcode: Barcode): Tracker<Barcode> = BarcodeGraphicTracker(overlay, listener, color)
}
