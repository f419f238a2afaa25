package o

import android.app.Activity
import android.content.Intent
import it.aruba.barcodescanner.BarcodeScannerActivity

/**
 * Scans one barcode with the camera: opens BarcodeScannerActivity and hands the value it reads to
 * [onResult], on the main thread.
 */
class BarcodeScanner {

    fun scan(activity: Activity, onResult: (String) -> Unit) {
        BarcodeScannerActivity.getResultHolder().listen(onResult)
        activity.startActivity(Intent(activity, BarcodeScannerActivity::class.java))
    }
}
