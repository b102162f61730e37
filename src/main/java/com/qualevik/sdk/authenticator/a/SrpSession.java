package com.qualevik.sdk.authenticator.a;

import android.os.Bundle;
import android.util.Base64;

import com.qualevik.sdk.authenticator.capture.CaptureFragment;

import org.bouncycastle.crypto.agreement.srp.SRP6Client;
import org.bouncycastle.crypto.agreement.srp.SRP6VerifierGenerator;
import org.bouncycastle.crypto.digests.SHA256Digest;
import org.bouncycastle.crypto.params.SRP6GroupParameters;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

/**
 * One SRP-6a exchange (SHA-256, the RFC 5054 2048-bit group) for a passcode authenticator, so the
 * passcode itself never leaves the device.
 * <p>
 * Enrolment yields a fresh salt and the verifier. Authentication reads the server's salt and
 * public value B from the capture extensions ("srp.salt", "srp.B", base64) and yields the client's
 * public value A and evidence M1. The server's evidence M2 ("srp.M2" in the response) is checked
 * afterwards. Values are written as 2-byte lengths followed by unsigned big-endian bytes.
 */
public class SrpSession {

    public static final String EXT_SALT = "srp.salt";
    public static final String EXT_SERVER_PUBLIC = "srp.B";
    public static final String EXT_SERVER_EVIDENCE = "srp.M2";

    private final String identity;
    private final SRP6GroupParameters group;
    private final SecureRandom random = new SecureRandom();
    private SRP6Client client;

    SrpSession(String identity, SRP6GroupParameters group) {
        this.identity = identity;
        this.group = group;
    }

    public byte[] generateRandoms(String passcode, CaptureFragment fragment, boolean enrol) throws Exception {
        byte[] identityBytes = identity.getBytes(StandardCharsets.UTF_8);
        byte[] passcodeBytes = passcode.getBytes(StandardCharsets.UTF_8);
        if (enrol) {
            byte[] salt = new byte[32];
            random.nextBytes(salt);
            SRP6VerifierGenerator generator = new SRP6VerifierGenerator();
            generator.init(group, new SHA256Digest());
            BigInteger verifier = generator.generateVerifier(salt, identityBytes, passcodeBytes);
            return encode(salt, unsigned(verifier));
        }

        String saltText = fragment.getExtension(EXT_SALT, null);
        String serverPublicText = fragment.getExtension(EXT_SERVER_PUBLIC, null);
        if (saltText == null || serverPublicText == null) {
            throw new IllegalStateException("The server sent no SRP challenge.");
        }
        byte[] salt = Base64.decode(saltText, Base64.DEFAULT);
        BigInteger serverPublic = new BigInteger(1, Base64.decode(serverPublicText, Base64.DEFAULT));

        client = new SRP6Client();
        client.init(group, new SHA256Digest(), random);
        BigInteger clientPublic = client.generateClientCredentials(salt, identityBytes, passcodeBytes);
        client.calculateSecret(serverPublic);
        BigInteger evidence = client.calculateClientEvidenceMessage();
        return encode(unsigned(clientPublic), unsigned(evidence));
    }

    public boolean verifyServerProof(CaptureFragment fragment, Bundle params) {
        if (client == null) {
            // An enrolment has no server proof to check.
            return true;
        }
        String serverEvidence = params != null ? params.getString(EXT_SERVER_EVIDENCE) : null;
        if (serverEvidence == null) {
            return false;
        }
        try {
            return client.verifyServerEvidenceMessage(
                    new BigInteger(1, Base64.decode(serverEvidence, Base64.DEFAULT)));
        } catch (Exception e) {
            return false;
        }
    }

    private static byte[] unsigned(BigInteger value) {
        byte[] bytes = value.toByteArray();
        if (bytes.length > 1 && bytes[0] == 0) {
            byte[] trimmed = new byte[bytes.length - 1];
            System.arraycopy(bytes, 1, trimmed, 0, trimmed.length);
            return trimmed;
        }
        return bytes;
    }

    private static byte[] encode(byte[]... values) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] value : values) {
            out.write((value.length >> 8) & 0xFF);
            out.write(value.length & 0xFF);
            out.write(value, 0, value.length);
        }
        return out.toByteArray();
    }
}
