package it.aruba.pec.mobile.activity.auth2fa

import com.google.android.gms.vision.Detector
import com.google.android.gms.vision.Frame
import com.google.android.gms.vision.barcode.Barcode
import android.graphics.Point
import android.util.SparseArray
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * Plays the camera and Mobile Vision's native decoder, which can't run here: it keeps the
 * processor that the app gives its barcode detector, so that a test hands it a barcode as the
 * detector does after decoding a camera frame.
 */
@Implements(Detector::class)
class DetectorShadow {

    @Implementation
    fun setProcessor(processor: Detector.Processor<Any>) {
        DetectorShadow.processor = processor
    }

    companion object {
        private var processor: Detector.Processor<Any>? = null

        /** The detector found [value] in a camera frame. */
        fun detect(value: String) {
            val barcode = Barcode().apply {
                rawValue = value
                displayValue = value
                cornerPoints = arrayOf(Point(40, 40), Point(200, 40), Point(200, 200), Point(40, 200))
            }
            processor!!.receiveDetections(Detector.Detections(SparseArray<Any>().apply { put(0, barcode) }, Frame.Metadata(), true))
        }
    }
}
