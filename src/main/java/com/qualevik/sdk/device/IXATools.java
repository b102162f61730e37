package com.qualevik.sdk.device;

import android.content.Context;
import android.util.Base64;

import com.qualevik.sdk.crypto.SecureStorageFactory;

import java.security.SecureRandom;
import java.util.Random;

/**
 * The IXATools class provides several static methods to assist with simple cryptographic operations. 
 */
public class IXATools {

    /**
     * Picks a random free slot, marked by '\0'. The caller must leave at least one free slot, or
     * this loop never ends.
     */
    private static int nextUnusedIndex(Random r, int length, char[] buffer) {
        int index = -1;
        do {
            index = r.nextInt(length);
        } while (buffer[index] != '\0');

        return index;
    }

    /**
     * Uses pseudo-random data to generate a password with a length between the given minimum
     * and maximum.
     *
     * @param minLength Minimum number of characters required in the password.
     * @param maxLength Maximum number of characters required in the password.
     * @param uppercaseCount Number of uppercase alpha characters at minimum.
     * @param digitCount : count numerical digits (0-9) at minimum.
     * @param specialCharcount : count special characters at minimum.
     * @return the generated password
     */
    public static String generatePassword(int minLength, int maxLength, int uppercaseCount, int digitCount, int specialCharcount) {
        if (minLength > maxLength) {
            throw new IllegalArgumentException("Min length > Max length!");
        }

        // Because the required counts fit in minLength, nextUnusedIndex always finds a free slot.
        // Example: min 8 with 2+2+2 leaves at least 2 lowercase characters.
        if (uppercaseCount + digitCount + specialCharcount > minLength) {
            throw new IllegalArgumentException("Min length should be atleast sum of (CAPS, DIGITS, SPL CHARS) length!");
        }

        String upperCaseChars = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
        String lowerCaseChars = "abcdefghijklmnopqrstuvwxyz";
        String numberChars = "0123456789";
        String specialChars = "!@#$%^&*_=+-/";

        SecureRandom random = new SecureRandom();

        // The length is uniform over min..max inclusive; for example min 8 and max 12 gives
        // nextInt(5)+8.
        int finalLength = random.nextInt(maxLength - minLength + 1) + minLength;

        char[] res = new char[finalLength];

        // place uppercase chars.
        for (int i = 0; i < uppercaseCount; i++) {
            res[nextUnusedIndex(random, finalLength, res)] = upperCaseChars.charAt(random.nextInt(upperCaseChars.length()));
        }
        // place numeric chars.
        for (int i = 0; i < digitCount; i++) {
            res[nextUnusedIndex(random, finalLength, res)] = numberChars.charAt(random.nextInt(numberChars.length()));
        }
        // place special chars.
        for (int i = 0; i < specialCharcount; i++) {
            res[nextUnusedIndex(random, finalLength, res)] = specialChars.charAt(random.nextInt(specialChars.length()));
        }

        // fill remaining with lower case.
        for (int i = 0; i < res.length; i++) {
            if (res[i] == '\0') {
                res[i] = lowerCaseChars.charAt(random.nextInt(lowerCaseChars.length()));
            }
        }

        return new String(res);
    }

    /**
     * Encrypts a unicode text string using the AndroidKeyStore. The AndroidKeyStore generates and protect a symmetric private key within the platform 
     * secure storage. If there is a hardware Secure Element present, the key will be stored securely  
     * in it. If not present, it will be protected in software. 
     * Knowledge of the private key is unable to be exported from the platform, all cryptographic 
     * operations occur in the KeyStore.
     *
     * @param context Valid Android context class
     * @param clear text string to encrypt
     * @return encrypted text or null if no plaintext was supplied 
     * @throws Exception if failure is detected during encryption. Consequently, it is advisable that all 
     * exceptions should be treated as failure to encrypt resulting in halting the relevant flow.
     */       
    public static String encrypt(Context context, String clear) throws Exception {

        String encryptedString = null;

        if (clear != null) {

            // getBytes and new String use the platform default charset, so encrypt and decrypt
            // must both run under the same charset.
            byte[] clearValue = clear.getBytes();
            byte[] encryptedValue = SecureStorageFactory.getStorageInstance(context).encrypt(clearValue);
            // NO_WRAP gives single-line Base64; decrypt uses DEFAULT, which also accepts it.
            encryptedString = Base64.encodeToString(encryptedValue, Base64.NO_WRAP);
        }

        return encryptedString;
    }

    /**
     * Encrypt a unicode string using the AndroidKeyStore. The AndroidKeyStore generates and protect a private key within the platform 
     * secure storage. If there is a hardware Secure Element present, the key will be stored securely 
     * in it. If not present, it will be protected in software. Knowledge of the private key is unable to be 
     * exported from the platform, all cryptographic operations occur in the KeyStore.
     *
     * @param context Valid Android context class
     * @param clear text string to encrypt
     * @param keyName Name to give the symmetric encryption key.
     * @return encrypted text or null if no plaintext was supplied
     * @throws Exception if failure is detected during encryption. Consequently, it is advisable that all 
     * exceptions should be treated as failure to encrypt resulting in halting the relevant flow.
     *
     */
    @Deprecated
    public static String encrypt(Context context, String clear, String keyName) throws Exception {

        String encryptedString = null;

        if (clear != null) {

            byte[] clearValue = clear.getBytes();
            // The key is picked by keyName; ciphertext can only be decrypted with the overload
            // that uses the same name.
            byte[] encryptedValue = SecureStorageFactory.getStorageInstance(context, keyName).encrypt(clearValue);
            encryptedString = Base64.encodeToString(encryptedValue, Base64.NO_WRAP);
        }

        return encryptedString;
    }

    /**
     * Decrypt a unicode string using the AndroidKeyStore. The AndroidKeyStore generates and protect a private key within the platform
     * secure storage. If there is a hardware Secure Element present, the key will be stored securely
     * in it. If not present, it will be protected in software. Knowledge of the private key is unable to be
     * exported from the platform, all cryptographic operations occur in the KeyStore.
     *
     * @param context Valid Android context class
     * @param cipherText encrypted text string to be decrypted
     * @return decrypted text or null if no cipher text was supplied
     * @throws Exception if failure is detected during decryption. Consequently, it is advisable that all
     * exceptions should be treated as failure to decrypt resulting in halting the relevant flow.
     */
    public static String decrypt(Context context, String cipherText) throws Exception {
        String decryptedString = null;

        // An empty string returns null as well as a null one, while encrypt turns an empty string
        // into ciphertext.
        if (cipherText != null && cipherText.length() > 0) {
            byte[] encryptedValue = Base64.decode(cipherText, Base64.DEFAULT);

            byte[] decryptedValue = SecureStorageFactory.getStorageInstance(context).decrypt(encryptedValue);
            decryptedString = new String(decryptedValue);
        }

        return decryptedString;
    }

    /**
     * Decrypts a unicode string using AndroidKeyStore. The AndroidKeyStore generates and protect a private key within the platform
     * secure storage. If there is a hardware Secure Element present, the key will be stored securely
     * in it. If not present, it will be protected in software. Knowledge of the private key is unable to be
     * exported from the platform, all cryptographic operations occur in the KeyStore.
     *
     * @param context Valid Android context class
     * @param cipherText encrypted text string to be decrypted
     * @param keyName Name of the symmetric encryption key.
     * @return decrypted text or null if no cipher text was supplied
     * @throws Exception if failure is detected during decryption. Consequently, it is advisable that all
     * exceptions should be treated as failure to decrypt resulting in halting the relevant flow.
     */
    @Deprecated
    public static String decrypt(Context context, String cipherText, String keyName) throws Exception {
        String decryptedString = null;

        if (cipherText != null && cipherText.length() > 0) {
            byte[] encryptedValue = Base64.decode(cipherText, Base64.DEFAULT);

            byte[] decryptedValue = SecureStorageFactory.getStorageInstance(context, keyName).decrypt(encryptedValue);
            decryptedString = new String(decryptedValue);
        }

        return decryptedString;
    }

}
