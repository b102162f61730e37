/*
 * Encrypts and decrypts text with AES in CBC mode with PKCS5 padding, keyed by a password. The
 * string methods hash the password with SHA-256 into a 256-bit key, use the fixed IV field, and
 * carry the ciphertext as Base64 text without line breaks. The byte-array methods do the raw
 * cipher work for any key and IV they are given.
 */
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
	 * @param password the password to derive the key from
	 * @return the derived AES key
	 */
	private static SecretKeySpec deriveKey(String password) throws GeneralSecurityException, UnsupportedEncodingException {

		//SHA-256
		MessageDigest md = MessageDigest.getInstance("SHA-256");
		byte[] passwordBytes = password.getBytes("UTF-8");
		md.update(passwordBytes, 0, passwordBytes.length);
		// The digest is always 32 bytes, so every password, whatever its length, yields a 256-bit
		// AES key.
		byte[] keyData = md.digest();
		return new SecretKeySpec(keyData, "AES");
	}

	public static byte[] encrypt(SecretKeySpec key, byte[] initVector, byte[] plaintext) throws GeneralSecurityException {

		// A new Cipher is built on every call, so no cipher state is shared between calls. The IV
		// must be 16 bytes or init throws.
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(initVector));

		// PKCS5 padding always adds 1 to 16 bytes. A 5-byte plaintext gives 16 bytes of
		// ciphertext, and a 16-byte plaintext gives 32.
		return cipher.doFinal(plaintext);
	}

	public static byte[] decrypt(SecretKeySpec key, byte[] initVector, byte[] encrypted) throws GeneralSecurityException {

		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(initVector));

		// A wrong key or altered data usually fails the padding check here, which raises a
		// GeneralSecurityException instead of returning garbage.
		return cipher.doFinal(encrypted);
	}
	public static String encrypt(String password, String plaintext) throws GeneralSecurityException {
		try {
			SecretKeySpec skey = deriveKey(password);
			byte[] encryptedBytes = encrypt(skey, zeroIv, plaintext.getBytes("UTF-8"));

			return Base64.encodeToString(encryptedBytes, Base64.NO_WRAP);
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always supported, so this only turns the checked encoding exception into
			// the declared type.
			throw new GeneralSecurityException(e);
		}

	}
	public static String decrypt(String password, String encryptedText) throws GeneralSecurityException {
		try {
			SecretKeySpec skey = deriveKey(password);
			byte[] encryptedBytes = Base64.decode(encryptedText, Base64.NO_WRAP);
			byte[] originalBytes = decrypt(skey, zeroIv, encryptedBytes);
			@SuppressWarnings("deprecation")
			String originalText = new String(originalBytes, "UTF-8");
			return originalText;
		} catch (Exception e) {
			// Every failure is wrapped into the one type callers handle. This includes malformed
			// Base64, which raises IllegalArgumentException, and null input.
			throw new GeneralSecurityException(e);
		}

	}

}
