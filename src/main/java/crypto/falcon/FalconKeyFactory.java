/*
 * Key factory service for Falcon signature keys, built on Bouncy Castle's BaseKeyFactorySpi. It
 * registers the falcon-512 and falcon-1024 identifiers with the base class. It wraps parsed PKCS#8
 * and X.509 key info in Bouncy Castle's Falcon key classes, and turns those keys back into encoded
 * specs. Only Bouncy Castle Falcon key objects are accepted for translation or spec export.
 */
package crypto.falcon;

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

import org.bouncycastle.asn1.bc.BCObjectIdentifiers;

import org.bouncycastle.pqc.jcajce.provider.util.BaseKeyFactorySpi;

import org.bouncycastle.pqc.jcajce.provider.falcon.BCFalconPrivateKey;
import org.bouncycastle.pqc.jcajce.provider.falcon.BCFalconPublicKey;

import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;

import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;

public class FalconKeyFactory extends BaseKeyFactorySpi {
    /**
     * The static block below fills this set, which every instance shares and passes to the base
     * constructor.
     */
    private static final Set supportedOids = new HashSet();

    public FalconKeyFactory() {
        super(supportedOids);
    }

    @Override
    public final KeySpec engineGetKeySpec(Key key, Class specClass) throws InvalidKeySpecException {
        // Private keys export only as PKCS#8 and public keys only as X.509; any other requested
        // spec class reaches the exception at the end.
        if (key instanceof BCFalconPrivateKey) {
            if (PKCS8EncodedKeySpec.class.isAssignableFrom(specClass)) {
                return new PKCS8EncodedKeySpec(key.getEncoded());
            }
        } else {
            // A key of any other type fails here, before the spec class is checked.
            if (!(key instanceof BCFalconPublicKey)) {
                throw new InvalidKeySpecException("Unsupported key type: " + key.getClass() + ".");
            }
            if (X509EncodedKeySpec.class.isAssignableFrom(specClass)) {
                return new X509EncodedKeySpec(key.getEncoded());
            }
        }
        throw new InvalidKeySpecException("Unknown key specification: " + specClass + ".");
    }

    @Override
    public final Key engineTranslateKey(Key key) throws InvalidKeyException {
        // Accepted keys come back as the same object, unchanged, and no conversion from other key
        // classes is attempted.
        if (key instanceof BCFalconPrivateKey || key instanceof BCFalconPublicKey) {
            return (Key)key;
        } else {
            throw new InvalidKeyException("Unsupported key type");
        }
    }

    @Override
    public PrivateKey generatePrivate(PrivateKeyInfo bikePrivateKeyStructure) throws IOException  {
        // The parsed private key structure is handed straight to the Falcon private key
        // constructor.
        return new BCFalconPrivateKey(bikePrivateKeyStructure);
    }

    @Override
    public PublicKey generatePublic(SubjectPublicKeyInfo bikePublicKeyStructure) throws IOException {
        return new BCFalconPublicKey(bikePublicKeyStructure);
    }

    static {
        // Both Falcon parameter sets are registered, so keys of either size map to this one
        // factory.
        supportedOids.add(BCObjectIdentifiers.falcon_512);
        supportedOids.add(BCObjectIdentifiers.falcon_1024);
    }
}
