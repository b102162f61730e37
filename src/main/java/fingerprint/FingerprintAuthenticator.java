/*
 * Runs one fingerprint authentication and reflects its progress in an icon and a status text view.
 * startListening first prepares an AES cipher bound to an Android Keystore key that requires user
 * authentication. It then checks that hardware, enrolled fingerprints and a secure lock screen are
 * all present before handing this object to FingerprintManager as the callback. The platform
 * callbacks change the icon and text, and then notify AuthenticatorCallback, immediately or after
 * a delay. A reset runnable posted on the status view restores the default text after each error.
 * stopListening sets a flag so that errors arriving after cancellation are ignored.
 */
package fingerprint;

import android.app.KeyguardManager;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.external.utils.AuxiliaryUtil;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

import app.resources3.ColorIds;
import app.resources3.DrawableIds;
import app.resources3.StringIds;

public class FingerprintAuthenticator extends FingerprintManager.AuthenticationCallback {

    /**
     * The builder holds only the manager; the views and the callback are supplied at build time.
     */
    public static class Builder {
        private final FingerprintManager fingerprintManager;

        public Builder(FingerprintManager fingerprintManager) {
            this.fingerprintManager = fingerprintManager;
        }

        public FingerprintAuthenticator build(ImageView iconView, TextView statusMsgView, AuthenticatorCallback callback) {
            return new FingerprintAuthenticator(fingerprintManager, iconView, statusMsgView, callback);
        }
    }

    /**
     * onAuthenticated fires 1300 ms after success and onError 1600 ms after an error that was not
     * caused by cancelling. onFailed fires at once for every fingerprint that is not recognised.
     */
    public interface AuthenticatorCallback {

        void onAuthenticated();

        void onError();

        void onFailed();
    }

    private final FingerprintManager fingerprintManager;
    private final ImageView iconView;
    private final TextView statusMsgView;
    private final AuthenticatorCallback callback;
    /**
     * A new signal is created for each successful startListening, and it is set back to null by
     * stopListening, so a second stop does nothing.
     */
    private CancellationSignal cancellationSignal;
    private KeyStore keyStore;
    private KeyGenerator keyGenerator;
    private Cipher cipher;

    /**
     * This is set before cancelling, so an error callback that follows the cancel neither shows an
     * error nor reaches the callback.
     */
    private boolean cancelled;
    /**
     * These views stay null unless addingView is called; success handling skips layout changes
     * while either one is null.
     */
    private TextView clueMsgView;
    private LinearLayout bottomGroup;

    /**
     * Restores the black default prompt and the normal icon. showError posts it 1600 ms after each
     * error, and success removes it so it cannot overwrite the verified text.
     */
    Runnable resetErrorTextRunnable = new Runnable() {
        @Override
        public void run() {
            statusMsgView.setTextColor(statusMsgView.getResources().getColor(ColorIds.black, null));
            statusMsgView.setText(statusMsgView.getResources().getText(StringIds.tfa_fingerprint_status_msg));
            iconView.setBackgroundResource(DrawableIds.tfa_fingerprint_icon);
        }
    };

    private FingerprintAuthenticator(FingerprintManager fingerprintManager,
                                     ImageView iconView,
                                     TextView statusMsgView,
                                     AuthenticatorCallback callback) {
        this.fingerprintManager = fingerprintManager;
        this.iconView = iconView;
        this.statusMsgView = statusMsgView;
        this.callback = callback;
    }

    /**
     * 加载view需要设置的值
     *
     * @param clueMsgView
     * @param bottomGroup
     */
    public void addingView(TextView clueMsgView, LinearLayout bottomGroup) {
        // This must be called before success for the icon to be enlarged and the clue and bottom
        // views to be hidden.
        this.clueMsgView = clueMsgView;
        this.bottomGroup = bottomGroup;
    }

    /**
     * Generates an AES/CBC/PKCS7 key under the alias "my_key" that is usable only after user
     * authentication. Checked failures are rethrown unchecked, and prepareCipher catches them as
     * RuntimeException.
     */
    public void createKey() {
        try {
            keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES,"AndroidKeyStore");
            keyGenerator.init(new KeyGenParameterSpec.Builder("my_key", KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                            .setBlockModes("CBC")
                            .setUserAuthenticationRequired(true)
                            .setEncryptionPaddings("PKCS7Padding")
                            .build());
            keyGenerator.generateKey();

        } catch (NoSuchProviderException | NoSuchAlgorithmException | InvalidAlgorithmParameterException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Exposed so that the dialog can remove a pending reset from the status view.
     */
    public Runnable getmResetErrorTextRunnable() {
        return resetErrorTextRunnable;
    }

    /**
     * All three conditions must hold. The keyguard service is taken from the icon view's context.
     */
    public boolean isFingerprintAuthAvailable() throws SecurityException {
        return fingerprintManager.isHardwareDetected()
                    && fingerprintManager.hasEnrolledFingerprints()
                    && ((KeyguardManager) iconView.getContext().getSystemService(Context.KEYGUARD_SERVICE)).isDeviceSecure();
    }

    /**
     * Returns false on any listed failure, including those from createKey. The keystore is fetched
     * once and reused, and it is loaded before the key is read. On success the cipher field is
     * ready in encrypt mode for startListening.
     */
    private boolean prepareCipher() {
        try {
            if (keyStore == null)
                keyStore = KeyStore.getInstance("AndroidKeyStore");
            // A key is generated under the same alias on every call, before it is read back.
            createKey();
            keyStore.load(null);
            SecretKey key = (SecretKey) keyStore.getKey("my_key", null);
            cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
        } catch (RuntimeException | NoSuchPaddingException | KeyStoreException | CertificateException | UnrecoverableKeyException | IOException | NoSuchAlgorithmException | InvalidKeyException e) {
            return false;
        }
        return true;

    }

    /**
     * Skipped entirely after stopListening. Otherwise the retry text is shown, and onError follows
     * after the same 1600 ms that the reset uses.
     */
    @Override
    public void onAuthenticationError(int errMsgId, final CharSequence errString) {
        if (!cancelled) {
            showError(errString);
            iconView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    callback.onError();
                }
            }, 1600);
        }
    }

    @Override
    public void onAuthenticationFailed() {
        // showError displays its fixed try-again string. Unlike the error path, onFailed is
        // reported without delay.
        showError("Fingerprint not recognized. Try again");
        callback.onFailed();
    }

    @Override
    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
        // Help messages go through the same display as errors but reach no callback.
        showError(helpString);
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        //成功，图标和状态更换
        statusMsgView.removeCallbacks(resetErrorTextRunnable);
        iconView.setBackgroundResource(DrawableIds.tfa_fingerprint_verified);
        statusMsgView.setTextColor(statusMsgView.getResources().getColor(ColorIds.black, null));
        statusMsgView.setText(statusMsgView.getResources().getText(StringIds.tfa_reg_touchId_verified));
        if (clueMsgView != null && bottomGroup != null) {//需要添加该判断，避免空指针
            // On success the icon grows to 80 dp square, converted to pixels with the global
            // context.
            iconView.getLayoutParams().width = (int) LibUiUtils.dip2px(AuxiliaryUtil.getGlobalContext(), 80.0F);
            iconView.getLayoutParams().height = (int) LibUiUtils.dip2px(AuxiliaryUtil.getGlobalContext(), 80.0F);
            clueMsgView.setVisibility(View.GONE);
            bottomGroup.setVisibility(View.GONE);
        }
        // The 1300 ms delay keeps the verified state visible before the caller reacts.
        iconView.postDelayed(new Runnable() {
            @Override
            public void run() {
                callback.onAuthenticated();
            }
        }, 1300);
    }

    /**
     * The cipher is prepared before availability is checked. If either step fails, the method
     * returns silently, with no signal and no session.
     */
    public void startListening() throws SecurityException {
        if (!prepareCipher())
            return;

        FingerprintManager.CryptoObject cryptoObject = new FingerprintManager.CryptoObject(cipher);
        if (!isFingerprintAuthAvailable())
            return;

        cancellationSignal = new CancellationSignal();
        // Clearing the flag lets this session's errors be reported even if a previous one was
        // cancelled.
        cancelled = false;
        fingerprintManager.authenticate(cryptoObject, cancellationSignal, 0 /* flags */, this, null);
        iconView.setBackgroundResource(DrawableIds.tfa_fingerprint_icon);
    }

    public void stopListening() {
        if (cancellationSignal != null) {
            cancelled = true;
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }

    /**
     * Existing resets are removed before posting, so repeated errors restart the window. For
     * example, errors at 0 ms and 1000 ms give a single reset at 2600 ms.
     */
    private void showError(CharSequence error) {
        iconView.setBackgroundResource(DrawableIds.tfa_fingerprint_icon);
        statusMsgView.setText(statusMsgView.getResources().getText(StringIds.tfa_reg_touchId_tryAgain));
        statusMsgView.removeCallbacks(resetErrorTextRunnable);
        statusMsgView.postDelayed(resetErrorTextRunnable, 1600);
    }
}
