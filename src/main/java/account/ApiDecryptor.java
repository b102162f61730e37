package account;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import app.trade.ui.TradeUtil;

/**
 * Encrypts trade gateway request bodies and the quote login (UMS) token, and decrypts values the
 * gateway sends back encrypted, such as the ETT session id.
 * <p>
 * AES/CBC/PKCS5Padding with a zero IV; the key is the SHA-256 digest of the app's ETT domain key.
 * Gateway values travel as lower-case hex, the UMS token as URL-encoded Base64 because it is sent
 * in a query string.
 */
public enum ApiDecryptor {
    INSTANCE;

    private static final byte[] zeroIv = new byte[16];

    private SecretKeySpec getKey() throws GeneralSecurityException {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            byte[] keyData = md.digest(TradeUtil.getEttDomainKey().getBytes("UTF-8"));
            return new SecretKeySpec(keyData, "AES");
        } catch (UnsupportedEncodingException e) {
            throw new GeneralSecurityException(e);
        }
    }

    private byte[] crypt(int mode, byte[] input) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, getKey(), new IvParameterSpec(zeroIv));
        return cipher.doFinal(input);
    }

    /**
     * Encrypts a request body for the gateway.
     */
    public String getEncryptedResult(String plain) throws GeneralSecurityException {
        try {
            return toHex(crypt(Cipher.ENCRYPT_MODE, plain.getBytes("UTF-8")));
        } catch (UnsupportedEncodingException e) {
            throw new GeneralSecurityException(e);
        }
    }

    /**
     * Decrypts a hex value made by getEncryptedResult or sent encrypted by the gateway.
     */
    public String getDecryptedResult(String encrypted) throws GeneralSecurityException {
        try {
            return new String(crypt(Cipher.DECRYPT_MODE, fromHex(encrypted)), "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            throw new GeneralSecurityException(e);
        }
    }

    /**
     * Like getDecryptedResult, but an empty input or a value that cannot be decrypted gives "";
     * the exception is printed.
     */
    public String getDecryptedResultWithException(String encrypted) {
        if (encrypted == null || encrypted.length() == 0) {
            return "";
        }
        try {
            return getDecryptedResult(encrypted);
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Encrypts the quote login token; the result is ready to be put in the query string.
     */
    public String getEncryptedResultUMS(String plain) throws GeneralSecurityException {
        try {
            byte[] encrypted = crypt(Cipher.ENCRYPT_MODE, plain.getBytes("UTF-8"));
            return URLEncoder.encode(Base64.encodeToString(encrypted, Base64.NO_WRAP), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new GeneralSecurityException(e);
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(Character.forDigit((b >> 4) & 0xF, 16));
            sb.append(Character.forDigit(b & 0xF, 16));
        }
        return sb.toString();
    }

    private static byte[] fromHex(String hex) {
        if (hex.length() % 2 != 0) {
            throw new IllegalArgumentException("odd hex length");
        }
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            int hi = Character.digit(hex.charAt(2 * i), 16);
            int lo = Character.digit(hex.charAt(2 * i + 1), 16);
            if (hi < 0 || lo < 0) {
                throw new IllegalArgumentException("not hex");
            }
            out[i] = (byte) ((hi << 4) | lo);
        }
        return out;
    }
}
