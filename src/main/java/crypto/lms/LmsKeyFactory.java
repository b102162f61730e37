/*
 * Converts between encoded LMS keys and BouncyCastle LMS key objects for the JCA key factory
 * framework. Generating a key parses PKCS#8 or X.509 bytes into PrivateKeyInfo or
 * SubjectPublicKeyInfo. It then hands that to generatePrivate or generatePublic, which wrap it in
 * BCLMSPrivateKey or BCLMSPublicKey. Those two methods also serve callers that already hold parsed
 * key info. Going the other way, engineGetKeySpec wraps a key's own encoding in the matching spec
 * class, and other key types or specs are rejected with an exception.
 */
package crypto.lms;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactorySpi;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;

import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.pqc.jcajce.provider.lms.BCLMSPrivateKey;
import org.bouncycastle.pqc.jcajce.provider.lms.BCLMSPublicKey;

import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;

import org.bouncycastle.jcajce.provider.util.AsymmetricKeyInfoConverter;

/**
 * KeyFactorySpi for LMS keys. It decodes the encoded forms through PrivateKeyInfo and
 * SubjectPublicKeyInfo, and only builds or accepts BouncyCastle BCLMSPrivateKey and
 * BCLMSPublicKey.
 */
public class LmsKeyFactory
        extends KeyFactorySpi implements AsymmetricKeyInfoConverter {

    public LmsKeyFactory() {
    }

    @Override
    public PrivateKey engineGeneratePrivate(KeySpec keySpec)
            throws InvalidKeySpecException {
        // Only PKCS#8 specs are handled. The bytes are first parsed as a DER primitive, and any
        // parse or construction failure is rethrown as InvalidKeySpecException with the cause
        // kept.
        if (keySpec instanceof PKCS8EncodedKeySpec) {
            byte[] bytes = ((PKCS8EncodedKeySpec) keySpec).getEncoded();

            try {
                return generatePrivate(PrivateKeyInfo.getInstance(ASN1Primitive.fromByteArray(bytes)));
            } catch (Exception e) {
                throw new InvalidKeySpecException(e.toString(), e);
            }
        }

        throw new InvalidKeySpecException("unsupported key specification: "
                + keySpec.getClass() + ".");
    }

    @Override
    public PublicKey engineGeneratePublic(KeySpec keySpec)
            throws InvalidKeySpecException {
        // Unlike the private path, the raw bytes go straight to SubjectPublicKeyInfo.getInstance,
        // and failures are wrapped the same way.
        if (keySpec instanceof X509EncodedKeySpec) {
            byte[] bytes = ((X509EncodedKeySpec) keySpec).getEncoded();

            try {
                return generatePublic(SubjectPublicKeyInfo.getInstance(bytes));
            } catch (Exception e) {
                throw new InvalidKeySpecException(e.toString(), e);
            }
        }

        throw new InvalidKeySpecException("unknown key specification: "
                + keySpec + ".");
    }

    @Override
    public final KeySpec engineGetKeySpec(Key key, Class keySpec)
            throws InvalidKeySpecException {
        if (key instanceof BCLMSPrivateKey) {
            // A private key asked for a non-PKCS#8 spec falls out of this branch to the final
            // throw, as does a public key asked for a non-X.509 spec.
            if (PKCS8EncodedKeySpec.class.isAssignableFrom(keySpec)) {
                return new PKCS8EncodedKeySpec(key.getEncoded());
            }
        } else if (key instanceof BCLMSPublicKey) {
            if (X509EncodedKeySpec.class.isAssignableFrom(keySpec)) {
                return new X509EncodedKeySpec(key.getEncoded());
            }
        } else {
            throw new InvalidKeySpecException("unsupported key type: "
                    + key.getClass() + ".");
        }

        throw new InvalidKeySpecException("unknown key specification: "
                + keySpec + ".");
    }

    @Override
    public final Key engineTranslateKey(Key key) throws InvalidKeyException {
        // Supported keys come back as the same instance, not re-encoded.
        if (key instanceof BCLMSPrivateKey || key instanceof BCLMSPublicKey) {
            return key;
        }

        throw new InvalidKeyException("unsupported key type");
    }

    @Override
    public PrivateKey generatePrivate(PrivateKeyInfo privateKeyInfo) throws IOException {
        return new BCLMSPrivateKey(privateKeyInfo);
    }

    @Override
    public PublicKey generatePublic(SubjectPublicKeyInfo publicKeyInfo) throws IOException {
        return new BCLMSPublicKey(publicKeyInfo);
    }

}
