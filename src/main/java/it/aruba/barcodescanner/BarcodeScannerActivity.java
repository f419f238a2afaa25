package it.aruba.barcodescanner;

import android.app.Dialog;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.MultiProcessor;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;

import java.io.IOException;

import o.BarcodeGraphicTracker;
import o.BarcodeTrackerFactory;
import o.CameraSourcePreview;
import o.GraphicOverlay;
import o.ResultHolder;

/**
 * Activity that scans a barcode on the camera preview using a Google Mobile
 * Vision API {@link BarcodeDetector}. The first detected barcode value is
 * delivered through the result holder and the activity finishes.
 */
public class BarcodeScannerActivity extends AppCompatActivity {

    private CameraSourcePreview cameraPreview;
    private GraphicOverlay graphicOverlay;
    private BarcodeDetector barcodeDetector;
    private CameraSource cameraSource;
    /**
     * Set on the first detection and never cleared, so only one barcode value is delivered and
     * finish() is called once.
     */
    private boolean barcodeDetected = false;

    private static ResultHolder<String> resultHolder = new ResultHolder<>();

    public static ResultHolder<String> getResultHolder() {
        if (resultHolder == null)
            resultHolder = new ResultHolder<>();

        return resultHolder;
    }

    public static void clearResultHolder() {
        resultHolder = null;
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        // Try to go into fullscreen mode.
        if (getWindow() != null) {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            Log.e("MaterialBarcodeScanner",
                    "Barcode scanner could not go into fullscreen mode!");
        }

        setContentView(R.layout.barcode_capture);

        barcodeDetector = new BarcodeDetector.Builder(this)
                    .setBarcodeFormats(Barcode.ALL_FORMATS)
                    .build();


        CameraSource.Builder cameraBuilder = new CameraSource.Builder(this, barcodeDetector)
                    .setFacing(CameraSource.CAMERA_FACING_BACK)
                    .setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);


        cameraSource = cameraBuilder.build();
        // Must run after setContentView, since it looks up the overlay and preview views.
        setupScanner();

        // Must follow setupScanner, which assigns graphicOverlay; earlier it is still null.
        hideGraphicOverlay();
    }

    private void hideGraphicOverlay() {
        graphicOverlay.setVisibility(View.INVISIBLE);
    }

    private void setupScanner() {
        // Show the Play Services error dialog when they are not available.
        int code = GoogleApiAvailability.getInstance().
                isGooglePlayServicesAvailable(getApplicationContext());
        // Setup goes on even when Play Services are missing; the dialog is only shown.
        if (code != ConnectionResult.SUCCESS) {
            Dialog dlg = GoogleApiAvailability.getInstance().getErrorDialog(this, code, 9001);
            dlg.show();
        }

        graphicOverlay = (GraphicOverlay) findViewById(R.id.graphicOverlay);

        BarcodeGraphicTracker.Listener listener = new BarcodeGraphicTracker.Listener() {
            @Override
            public void onBarcodeDetected(final Barcode barcode) {
                if (!barcodeDetected) {
                    barcodeDetected = true;
                    Log.d("MaterialBarcodeScanner", "Barcode detected! - " + barcode.displayValue);
                    // Posting to the overlay's handler delivers the result and finishes on the
                    // main thread, 50 ms after detection.
                    graphicOverlay.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Reads the static holder when this runs, not when the barcode was
                            // detected.
                            resultHolder.deliverResult(barcode.displayValue);
                            BarcodeScannerActivity.this.finish();
                        }
                    }, 50);
                }
            }
        };

        BarcodeTrackerFactory barcodeFactory = new BarcodeTrackerFactory(graphicOverlay, listener, Color.parseColor("#F44336"));
        barcodeDetector.setProcessor(new MultiProcessor.Builder<>(barcodeFactory).build());

        if (cameraSource != null) {
            try {
                cameraPreview = (CameraSourcePreview) findViewById(R.id.preview);
                cameraPreview.start(cameraSource, graphicOverlay);
            } catch (IOException e) {
                Log.e("MaterialBarcodeScanner", "Unable to start camera source.", e);
                cameraSource.release();
                cameraSource = null;
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (cameraPreview != null && cameraSource != null) {
            try {
                cameraPreview.start(cameraSource, graphicOverlay);
            } catch (IOException e) {
                Log.e("MaterialBarcodeScanner", "Unable to start camera source.", e);
                cameraSource.release();
                cameraSource = null;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (cameraPreview != null) {
            cameraPreview.stop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The preview and detector are released on every destroy, including recreation.
        releasePreview();
        if (barcodeDetector != null) {
            barcodeDetector.release();
        }
    }

    private void releasePreview() {
        if (cameraPreview != null) {
            cameraPreview.release();
            cameraPreview = null;
        }
    }

}
