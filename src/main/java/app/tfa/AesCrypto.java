package app.tfa;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public abstract class AesCrypto {

	private static final byte[] zeroBlock = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
	private static final byte[] zeroIv = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

	/**
	 * Derives an AES key from the SHA-256 digest of the password's UTF-8 bytes.
	 * @param password10 the password to derive the key from
	 * @return the derived AES key
	 */
	private static SecretKeySpec deriveKey(String password10) throws GeneralSecurityException, UnsupportedEncodingException {

		//SHA-256
		MessageDigest md = MessageDigest.getInstance("SHA-256");
		byte[] passwordSuperced = password10.getBytes("UTF-8");
		md.update(passwordSuperced, 0, passwordSuperced.length);
		byte[] keyData = md.digest();
		SecretKeySpec skeySpec = new SecretKeySpec(keyData, "AES");
		return skeySpec;
	}

	public static byte[] encrypt(SecretKeySpec key, byte[] initVector, byte[] plaintext) throws GeneralSecurityException {

		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(initVector));
		byte[] encrypted = cipher.doFinal(plaintext);

		return encrypted;
	}

	public static byte[] decrypt(SecretKeySpec key, byte[] initVector, byte[] encrypted) throws GeneralSecurityException {

		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(initVector));

		byte[] original = cipher.doFinal(encrypted);

		return original;
	}
	public static String encrypt(String password10, String plaintext) throws GeneralSecurityException {
		try {
			SecretKeySpec skey = deriveKey(password10);
			byte[] encryptedBytes = encrypt(skey, zeroIv, plaintext.getBytes("UTF-8"));

			String encrypted = Base64.encodeToString(encryptedBytes, Base64.NO_WRAP);

			return encrypted;
		} catch (UnsupportedEncodingException e) {
			throw new GeneralSecurityException(e);
		}

	}
	public static String decrypt(String password10, String encryptedText) throws GeneralSecurityException {
		try {
			SecretKeySpec skey = deriveKey(password10);
			byte[] encryptedBytes = Base64.decode(encryptedText, Base64.NO_WRAP);
			byte[] originalBytes = decrypt(skey, zeroIv, encryptedBytes);
			@SuppressWarnings("deprecation")
			String originalText = new String(originalBytes, "UTF-8");
			return originalText;
		} catch (Exception e) {
			throw new GeneralSecurityException(e);
		}

	}

}
