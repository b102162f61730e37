/*
 * Converts encoded BIKE keys into BouncyCastle BIKE key objects for the standard JCA key factory,
 * and converts them back. Private keys arrive as PKCS#8 bytes, which are parsed into a
 * PrivateKeyInfo and passed to generatePrivate. Public keys arrive as X.509 bytes, which are
 * parsed into a SubjectPublicKeyInfo and passed to generatePublic. These two generate methods also
 * fulfil the AsymmetricKeyInfoConverter contract, so a caller that already holds a parsed
 * structure can skip the spec path. The factory keeps no state between calls.
 */
package app.pqc.bike;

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
import org.bouncycastle.pqc.jcajce.provider.bike.BCBIKEPrivateKey;
import org.bouncycastle.pqc.jcajce.provider.bike.BCBIKEPublicKey;

import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.jcajce.provider.util.AsymmetricKeyInfoConverter;

public class BikeKeyFactory
    extends KeyFactorySpi
    implements AsymmetricKeyInfoConverter
{
    public PrivateKey engineGeneratePrivate(
        KeySpec keySpec)
        throws InvalidKeySpecException
    {
        if (keySpec instanceof PKCS8EncodedKeySpec)
        {
            byte[] encoding = ((PKCS8EncodedKeySpec)keySpec).getEncoded();

            try
            {
                // Both ASN.1 parse errors and key construction errors land in this catch and come
                // back as InvalidKeySpecException carrying only the original exception's text.
                return generatePrivate(PrivateKeyInfo.getInstance(ASN1Primitive.fromByteArray(encoding)));
            }
            catch (Exception e)
            {
                throw new InvalidKeySpecException(e.toString());
            }
        }

        throw new InvalidKeySpecException("Unsupported key specification: " + keySpec.getClass() + ".");
    }

    public PublicKey engineGeneratePublic(
        KeySpec keySpec)
        throws InvalidKeySpecException
    {
        if (keySpec instanceof X509EncodedKeySpec)
        {
            byte[] encoding = ((X509EncodedKeySpec)keySpec).getEncoded();

            try
            {
                // Here getInstance takes the raw bytes directly, whereas the private path first
                // builds an ASN1Primitive.
                return generatePublic(SubjectPublicKeyInfo.getInstance(encoding));
            }
            catch (Exception e)
            {
                throw new InvalidKeySpecException(e.toString());
            }
        }

        throw new InvalidKeySpecException("Unknown key specification: " + keySpec + ".");
    }

    @SuppressWarnings("raw_types")
    public final KeySpec engineGetKeySpec(
        Key key,
        Class spec)
        throws InvalidKeySpecException
    {
        // A non-BIKE key is rejected at once. A BIKE key asked for the wrong spec class, such as a
        // private key with X509EncodedKeySpec, falls through to the final "Unknown key
        // specification" throw.
        if (key instanceof BCBIKEPrivateKey)
        {
            // isAssignableFrom accepts PKCS8EncodedKeySpec or any subclass of it as the requested
            // spec.
            if (PKCS8EncodedKeySpec.class.isAssignableFrom(spec))
            {
                return new PKCS8EncodedKeySpec(key.getEncoded());
            }
        }
        else if (key instanceof BCBIKEPublicKey)
        {
            if (X509EncodedKeySpec.class.isAssignableFrom(spec))
            {
                return new X509EncodedKeySpec(key.getEncoded());
            }
        }
        else
        {
            throw new InvalidKeySpecException("Unsupported key type: " + key.getClass() + ".");
        }

        throw new InvalidKeySpecException("Unknown key specification: " + spec + ".");
    }

    /**
     * Only BIKE keys pass, and they are returned as the same instance. Keys from other providers
     * are not converted but refused.
     */
    public final Key engineTranslateKey(
        Key key)
        throws InvalidKeyException
    {
        if (key instanceof BCBIKEPrivateKey || key instanceof BCBIKEPublicKey)
        {
            return key;
        }

        throw new InvalidKeyException("Unsupported key type");
    }

    public PrivateKey generatePrivate(PrivateKeyInfo keyStruct)
        throws IOException
    {
        return new BCBIKEPrivateKey(keyStruct);
    }

    public PublicKey generatePublic(SubjectPublicKeyInfo keyStruct)
        throws IOException
    {
        return new BCBIKEPublicKey(keyStruct);
    }
}
