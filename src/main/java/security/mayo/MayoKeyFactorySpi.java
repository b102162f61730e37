/*
 * Key factory SPI for MAYO keys, registered with BaseKeyFactorySpi for the mayo1, mayo2, mayo3 and
 * mayo5 object identifiers. generatePrivate and generatePublic wrap a parsed PrivateKeyInfo or
 * SubjectPublicKeyInfo in the BC MAYO key classes. Export supports only PKCS#8 for private keys
 * and X.509 for public keys, both built from the key's own encoding. Translation accepts only keys
 * that are already instances of those BC MAYO classes.
 */
package security.mayo;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashSet;
import java.util.Set;

import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;

import org.bouncycastle.pqc.jcajce.provider.mayo.BCMayoPrivateKey;
import org.bouncycastle.pqc.jcajce.provider.mayo.BCMayoPublicKey;

import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;

import org.bouncycastle.asn1.bc.BCObjectIdentifiers;
import org.bouncycastle.pqc.jcajce.provider.util.BaseKeyFactorySpi;

public class MayoKeyFactorySpi
        extends BaseKeyFactorySpi
{
    /**
     * Shared by all instances and filled once by the static block before any constructor can pass
     * it to the superclass.
     */
    private static final Set supportedOids = new HashSet();

    static
    {
        supportedOids.add(BCObjectIdentifiers.mayo1);
        supportedOids.add(BCObjectIdentifiers.mayo2);
        supportedOids.add(BCObjectIdentifiers.mayo3);
        supportedOids.add(BCObjectIdentifiers.mayo5);
    }

    public MayoKeyFactorySpi()
    {
        super(supportedOids);
    }

    @Override
    public final KeySpec engineGetKeySpec(final Key key,
                                          final Class keySpec) throws InvalidKeySpecException
    {
        if (key instanceof BCMayoPrivateKey)
        {
            // isAssignableFrom also matches a requested supertype, so asking for KeySpec or
            // EncodedKeySpec still returns a PKCS8EncodedKeySpec.
            if (PKCS8EncodedKeySpec.class.isAssignableFrom(keySpec))
            {
                return new PKCS8EncodedKeySpec(key.getEncoded());
            }
        }
        else if (key instanceof BCMayoPublicKey )
        {
            if (X509EncodedKeySpec.class.isAssignableFrom(keySpec))
            {
                return new X509EncodedKeySpec(key.getEncoded());
            }
        }
        else
        {
            // Any non-MAYO key is rejected here before the requested spec class is looked at.
            throw new InvalidKeySpecException("Unsupported key type: " + key.getClass() + ".");
        }

        // Reached when a MAYO key asks for a spec its branch does not build, for example a public
        // key with PKCS8EncodedKeySpec.class.
        throw new InvalidKeySpecException("Unknown key specification: " + keySpec + ".");
    }

    @Override
    public final Key engineTranslateKey(final Key key) throws InvalidKeyException
    {
        if (key instanceof BCMayoPrivateKey
                || key instanceof BCMayoPublicKey)
        {
            // Handed back as the same object, with no re-encoding.
            return key;
        }
        throw new InvalidKeyException("Unsupported key type");
    }

    @Override
    public PrivateKey generatePrivate(PrivateKeyInfo keyInfo) throws IOException
    {
        // Builds the private key directly from the parsed structure; any IOException from that
        // constructor propagates to the caller.
        return new BCMayoPrivateKey(keyInfo);
    }

    @Override
    public PublicKey generatePublic(SubjectPublicKeyInfo keyInfo) throws IOException
    {
        return new BCMayoPublicKey(keyInfo);
    }
}
