/*
 * Reports whether the device has fingerprint hardware, using FingerprintManagerCompat.
 */
package app.auth;

import android.content.Context;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;

abstract public class HardwareHelper{
    public static boolean isHardwareSupported(Context context) {
        return FingerprintManagerCompat.from(context).isHardwareDetected();
    }
}
