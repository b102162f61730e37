/*
 * Encrypts strings with triple DES in ECB mode without cipher padding, using the key held in
 * keyBytes. encryptString pads the text with spaces to whole 8-byte blocks, runs the shared static
 * cipher, maps each output byte to one ISO-8859-1 character and URL-encodes the result. Any
 * failure along the way yields null rather than an exception.
 */
package app.talrotia.request;

import java.io.PrintStream;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public abstract class DesCipherUtil {

    /**
     * Created once in the static block. If the transformation is unavailable it stays null,
     * cipher.init then throws NullPointerException, and only encryptString's catch-all turns that
     * into a null result.
     */
    private static Cipher cipher = null; // The cipher
    private static Key cipherKey;
    private static byte[] keyBytes = "REPLACE_WITH_24_BYTE_KEY".getBytes();

    static {
        try {
            cipher = Cipher.getInstance("DESede/ECB/NoPadding");
        }
        catch (NoSuchPaddingException e) {
            System.err.println("No such padding method");
            System.err.println(e.getMessage());
        }
        catch (NoSuchAlgorithmException e) {
            System.err.println("No such algorithm");
            System.err.println(e.getMessage());
        }
    }


    /*
     * This method pad the data with space according to the block size of the
     * cipher
     */

    private static String padToBlock(String str) {


        StringBuffer string = new StringBuffer();

        if (str == null)
            return null;

        string.append(str);

        // NoPadding makes doFinal reject input that is not a multiple of the 8-byte block, so
        // spaces make up the rest: 13 characters get 3 spaces for 16, while 8 characters get none.
        // The count is taken in characters, so the rule holds for the bytes only when each
        // character encodes as one byte.
        int padding;
        if (str.length() % 8 != 0)
            padding = 8 - str.length() % 8;
        else
            padding = 0;
        for (int i = 0; i < padding; i++) {
            string.append(" ");
        }

        return string.toString();
    }

    public static String encryptString(String mStr) {

        byte[] key = keyBytes;

        String encrypedString = null;
        try {
            byte[] ciphertext = getEncryptedData(mStr, key);
            // ISO-8859-1 maps each byte value 0 to 255 to exactly one character, so the ciphertext
            // bytes survive the String, and URL encoding then escapes the characters that are not
            // printable.
            encrypedString = new String(ciphertext, "ISO-8859-1");
            encrypedString = URLEncoder.encode(encrypedString, "UTF-8");
        }
        catch (Exception ex) {
        }
        // Stays null whenever any step throws, including the NullPointerException from decoding a
        // null ciphertext after getEncryptedData reports an error and returns null.
        return encrypedString;
    }

    /**
     * Synchronized because cipher and cipherKey are shared static state; init and doFinal must run
     * as one unit, or a concurrent call could re-key the cipher between them.
     */
    public synchronized static byte[] getEncryptedData(String inStr, byte[] key) {

        try {
            cipherKey = new SecretKeySpec(key, "DESede");
            cipher.init(Cipher.ENCRYPT_MODE, cipherKey);
            // A null inStr makes padToBlock return null, and getBytes then throws
            // NullPointerException, which none of the catch clauses below handle.
            byte[] data = padToBlock(inStr).getBytes();
            return cipher.doFinal(data);
        }
        catch (InvalidKeyException e) {
            System.err.println("Error in performing password encryption");
            System.err.println("Invalid key is given to Cipher.init");
            System.err.println(e.getMessage());
        }
        catch (BadPaddingException e) {

            e.printStackTrace(System.err);
        }
        catch (IllegalBlockSizeException e) {

            e.printStackTrace(System.err);
        }
        return null;
    }
}
