package totp;

import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Time-based one-time passwords (RFC 6238) from the mobile security key the server handed out at
 * registration: HMAC-SHA1 over the number of 30-second steps since the epoch, 6 digits.
 */
public abstract class TotpGenerator {

    private static final int TIME_STEP_SECONDS = 30;
    private static final int DIGITS = 6;

    /**
     * The code for the current time step, from a hex-encoded key.
     */
    public static String generateTOTP(String key) {
        long steps = System.currentTimeMillis() / 1000L / TIME_STEP_SECONDS;
        byte[] counter = new byte[8];
        for (int i = 7; i >= 0; i--) {
            counter[i] = (byte) (steps & 0xff);
            steps >>>= 8;
        }

        byte[] hash;
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(hexToBytes(key), "RAW"));
            hash = mac.doFinal(counter);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("HmacSHA1 unavailable", e);
        }

        // Dynamic truncation: the low nibble of the last byte picks 4 bytes of the hash.
        int offset = hash[hash.length - 1] & 0xf;
        int binary = ((hash[offset] & 0x7f) << 24)
                | ((hash[offset + 1] & 0xff) << 16)
                | ((hash[offset + 2] & 0xff) << 8)
                | (hash[offset + 3] & 0xff);
        int otp = binary % 1000000;

        StringBuilder result = new StringBuilder(Integer.toString(otp));
        while (result.length() < DIGITS) {
            result.insert(0, '0');
        }
        return result.toString();
    }

    private static byte[] hexToBytes(String hex) {
        String trimmed = hex.trim();
        if (trimmed.length() == 0 || trimmed.length() % 2 != 0) {
            throw new IllegalArgumentException("security key is not hex");
        }
        byte[] bytes = new byte[trimmed.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            int hi = Character.digit(trimmed.charAt(2 * i), 16);
            int lo = Character.digit(trimmed.charAt(2 * i + 1), 16);
            if (hi < 0 || lo < 0) {
                throw new IllegalArgumentException("security key is not hex");
            }
            bytes[i] = (byte) ((hi << 4) | lo);
        }
        return bytes;
    }
}
