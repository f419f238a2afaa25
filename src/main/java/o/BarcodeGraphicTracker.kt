package o

import com.google.android.gms.vision.Tracker
import com.google.android.gms.vision.barcode.Barcode

/**
 * Follows one barcode seen by the detector: tells the listener when it first appears, and marks it
 * on the overlay while it stays in view.
 */
class BarcodeGraphicTracker(private val overlay: GraphicOverlay, private val listener: Listener, private val color: Int) :
    Tracker<Barcode>() {

    interface Listener {
        fun onBarcodeDetected(barcode: Barcode)
    }

    override fun onNewItem(id: Int, item: Barcode) {
        listener.onBarcodeDetected(item)
    }

    override fun onUpdate(detections: com.google.android.gms.vision.Detector.Detections<Barcode>, item: Barcode) {
        overlay.show(item.boundingBox, color)
    }

    override fun onMissing(detections: com.google.android.gms.vision.Detector.Detections<Barcode>) {
        overlay.show(null, color)
    }

    override fun onDone() {
        overlay.show(null, color)
    }
}
