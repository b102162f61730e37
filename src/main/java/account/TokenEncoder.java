package account;

import android.util.Base64;

import java.net.URLEncoder;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts a short text into a token for a query string: AES/CBC/PKCS5Padding with a zero IV
 * under the SHA-256 digest of the given key, as Base64 and URL-encoded (the scheme ApiDecryptor
 * uses for the quote login token).
 */
public abstract class TokenEncoder {
    private static final byte[] zeroIv = new byte[16];

    public static String encode(String plainText, String key) throws Exception {
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        SecretKeySpec keySpec = new SecretKeySpec(md.digest(key.getBytes("UTF-8")), "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, keySpec, new IvParameterSpec(zeroIv));
        byte[] encrypted = cipher.doFinal(plainText.getBytes("UTF-8"));
        return URLEncoder.encode(Base64.encodeToString(encrypted, Base64.NO_WRAP), "UTF-8");
    }
}
