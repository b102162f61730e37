/*
 * JCA key-factory service for Bouncy Castle Classic McEliece (CMCE) keys. It turns PKCS#8 bytes
 * into BCCMCEPrivateKey and X.509 SubjectPublicKeyInfo bytes into BCCMCEPublicKey, and exports
 * keys back to those two encoded specs. It also serves Bouncy Castle's AsymmetricKeyInfoConverter
 * path, and the engine generate methods delegate to generatePrivate and generatePublic.
 */
package crypto.cmce;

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
import org.bouncycastle.pqc.jcajce.provider.cmce.BCCMCEPrivateKey;
import org.bouncycastle.pqc.jcajce.provider.cmce.BCCMCEPublicKey;

import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.jcajce.provider.util.AsymmetricKeyInfoConverter;

public class CmceKeyFactory
        extends KeyFactorySpi
implements AsymmetricKeyInfoConverter{
    @Override
    public PrivateKey engineGeneratePrivate(KeySpec keySpec)
            throws InvalidKeySpecException {
        // Only PKCS#8 specs are accepted; every other KeySpec type falls through to the exception
        // below.
        if (keySpec instanceof PKCS8EncodedKeySpec) {
            byte[] encoded = ((PKCS8EncodedKeySpec) keySpec).getEncoded();
            try {
                return generatePrivate(PrivateKeyInfo.getInstance(ASN1Primitive.fromByteArray(encoded)));
            } catch (Exception e) {
                // Any parse or construction failure surfaces as InvalidKeySpecException, carrying
                // only the toString text of the caught exception.
                throw new InvalidKeySpecException(e.toString());
            }
        }
        throw new InvalidKeySpecException("Unsupported key specification: "
                + keySpec.getClass() + ".");
    }

    @Override
    public PublicKey engineGeneratePublic(KeySpec keySpec)
            throws InvalidKeySpecException {
        if (keySpec instanceof X509EncodedKeySpec) {
            byte[] encoded = ((X509EncodedKeySpec) keySpec).getEncoded();
            try {
                // Unlike the private path, the raw bytes go straight to
                // SubjectPublicKeyInfo.getInstance without a separate ASN1Primitive parse.
                return generatePublic(SubjectPublicKeyInfo.getInstance(encoded));
            } catch (Exception e) {
                throw new InvalidKeySpecException(e.toString());
            }
        }
        throw new InvalidKeySpecException("Unknown key specification: " + keySpec
                + ".");
    }

    @Override
    public final KeySpec engineGetKeySpec(Key key, Class type) throws InvalidKeySpecException
    {
        // Each key type maps to one spec. For example, asking for X509EncodedKeySpec with a
        // private key skips the inner branch and ends at the Unknown key specification error.
        // Non-CMCE keys fail earlier with Unsupported key type.
        if (key instanceof BCCMCEPrivateKey)
        {
            if (PKCS8EncodedKeySpec.class.isAssignableFrom(type))
            {
                return new PKCS8EncodedKeySpec(key.getEncoded());
            }
        }
        else if (key instanceof BCCMCEPublicKey)
        {
            if (X509EncodedKeySpec.class.isAssignableFrom(type))
            {
                return new X509EncodedKeySpec(key.getEncoded());
            }
        }
        else
        {
            throw new InvalidKeySpecException("Unsupported key type: " + key.getClass() + ".");
        }

        throw new InvalidKeySpecException("Unknown key specification: " + type + ".");
    }
    @Override
    public final Key engineTranslateKey(Key key)
            throws InvalidKeyException
    {
        // No conversion is done: a CMCE key comes back as the same object, and anything else is
        // rejected.
        if (!(key instanceof BCCMCEPrivateKey) && !(key instanceof BCCMCEPublicKey))
        {
            throw new InvalidKeyException("Unsupported key type");
        }
        return key;
    }

    /**
     * An IOException from the key constructor reaches direct callers as is; through
     * engineGeneratePrivate it is wrapped as InvalidKeySpecException.
     */
    @Override
    public PrivateKey generatePrivate(PrivateKeyInfo privateKey) throws IOException{
        return new BCCMCEPrivateKey(privateKey);
    }


    @Override
    public PublicKey generatePublic(SubjectPublicKeyInfo publicKey)throws IOException{
        return new BCCMCEPublicKey(publicKey);
    }

}
