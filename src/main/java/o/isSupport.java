package o;

import android.app.KeyguardManager;
import android.content.Context;

import androidx.biometric.BiometricManager;

import it.aruba.pec.mobile.R;

/**
 * Tells which lock protects the device: "-" when there is none, the biometric label (string
 * R.string.lock_type_biometric, which Folder compares with) when biometrics are enrolled, otherwise the screen-lock
 * label (PIN, pattern or password).
 */
public final class isSupport {

    private isSupport() {
    }

    public static String onNavigationEvent(Context context) {
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        if (keyguardManager == null || !keyguardManager.isDeviceSecure()) {
            return "-";
        }
        if (BiometricManager.from(context).canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG) == BiometricManager.BIOMETRIC_SUCCESS) {
            return context.getString(R.string.lock_type_biometric);
        }
        return context.getString(R.string.tipo_sicurezza_blocco_schermo);
    }
}
