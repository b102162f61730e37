/*
 * Converts SPHINCS+ keys between encoded forms and Bouncy Castle key objects for the JCA
 * KeyFactory machinery. Private keys come from PKCS#8 specs and public keys from X.509 specs; both
 * routes parse the bytes into ASN.1 key-info structures and hand them to generatePrivate or
 * generatePublic. The AsymmetricKeyInfoConverter interface also lets the provider call those two
 * methods directly. In the other direction, engineGetKeySpec re-encodes a BC SPHINCS+ key into its
 * matching spec, and parse failures of any kind surface as InvalidKeySpecException.
 */
package crypto.sphincs;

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
import org.bouncycastle.pqc.jcajce.provider.sphincsplus.BCSPHINCSPlusPrivateKey;
import org.bouncycastle.pqc.jcajce.provider.sphincsplus.BCSPHINCSPlusPublicKey;

import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.jcajce.provider.util.AsymmetricKeyInfoConverter;

public class SphincsPlusKeyFactory
    extends  KeyFactorySpi
    implements AsymmetricKeyInfoConverter
{
    @Override
    public PrivateKey engineGeneratePrivate(
        KeySpec keySpec)
        throws InvalidKeySpecException
    {
        if (keySpec instanceof PKCS8EncodedKeySpec)
        {
            PKCS8EncodedKeySpec pkcs8 = (PKCS8EncodedKeySpec)keySpec;

            try
            {
                // The bytes become an ASN1Primitive and then a PrivateKeyInfo. Any exception on
                // the way, including an IOException from the key constructor, is rethrown as
                // InvalidKeySpecException holding only its text, not the cause.
                return generatePrivate(PrivateKeyInfo.getInstance(ASN1Primitive.fromByteArray(pkcs8.getEncoded())));
            }
            catch (Exception e)
            {
                throw new InvalidKeySpecException(e.toString());
            }
        }

        // Any spec that is not a PKCS8EncodedKeySpec or a subclass of it, such as an
        // X509EncodedKeySpec, ends here.
        throw new InvalidKeySpecException("Unsupported key specification: "
            + keySpec.getClass() + ".");
    }

    @Override
    public PublicKey engineGeneratePublic(
        KeySpec keySpec)
        throws InvalidKeySpecException
    {

        if (keySpec instanceof X509EncodedKeySpec)
        {
            X509EncodedKeySpec x509 = (X509EncodedKeySpec)keySpec;

            try
            {
                // The public path lets SubjectPublicKeyInfo read the raw bytes itself, without
                // building an ASN1Primitive first.
                return generatePublic(SubjectPublicKeyInfo.getInstance(
                    x509.getEncoded()));
            }
            catch (Exception e)
            {
                throw new InvalidKeySpecException(e.toString());
            }
        }

        throw new InvalidKeySpecException("Unknown key specification: "
            + keySpec + ".");
    }

    @Override
    public final KeySpec engineGetKeySpec(
        Key key,
        Class spec)
        throws InvalidKeySpecException
    {
        if (key instanceof BCSPHINCSPlusPrivateKey)
        {
            // isAssignableFrom accepts only PKCS8EncodedKeySpec or a subclass; asking for a wider
            // type such as KeySpec fails this test and falls to the final throw.
            if (PKCS8EncodedKeySpec.class.isAssignableFrom(spec))
            {
                return new PKCS8EncodedKeySpec(key.getEncoded());
            }
        }
        else if (key instanceof BCSPHINCSPlusPublicKey)
        {
            if (X509EncodedKeySpec.class.isAssignableFrom(spec))
            {
                return new X509EncodedKeySpec(key.getEncoded());
            }
        }
        else
        {
            // A null key also lands here, and throws NullPointerException when key.getClass()
            // builds the message.
            throw new InvalidKeySpecException("Unsupported key type: "
                + key.getClass() + ".");
        }

        // Reached when the key type is supported but the requested spec does not match its
        // encoding, for example a public key with PKCS8EncodedKeySpec.
        throw new InvalidKeySpecException("Unknown key specification: "
            + spec + ".");
    }

    @Override
    public final Key engineTranslateKey(
        Key key)
        throws InvalidKeyException
    {
        // Only keys already of these two classes pass, and they come back as the same object; any
        // other key object is rejected, even one of the same algorithm.
        if (key instanceof BCSPHINCSPlusPrivateKey || key instanceof BCSPHINCSPlusPublicKey)
        {
            return key;
        }

        throw new InvalidKeyException("Unsupported key type");
    }

    @Override
    public PrivateKey generatePrivate(
        PrivateKeyInfo keyInfo)
        throws IOException
    {
        // Parse failures in the constructor reach callers of this method as the declared
        // IOException; engineGeneratePrivate wraps that exception, but a direct call through the
        // converter interface does not.
        return new BCSPHINCSPlusPrivateKey(keyInfo);
    }

    @Override
    public PublicKey generatePublic(
        SubjectPublicKeyInfo keyInfo)
        throws IOException
    {
        return new BCSPHINCSPlusPublicKey(keyInfo);
    }
}
