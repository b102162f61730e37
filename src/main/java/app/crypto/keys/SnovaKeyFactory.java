package app.crypto.keys;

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

import app.crypto.oids.AlgorithmOids;
import app.crypto.privatekey.PrivateKeyStructure;
import app.crypto.provider.BaseKeyFactory;
import app.crypto.publickey.PublicKeyStructure;

import org.bouncycastle.pqc.jcajce.provider.snova.BCSnovaPrivateKey;
import org.bouncycastle.pqc.jcajce.provider.snova.BCSnovaPublicKey;

/**
 * Key factory for SNOVA keys; only the 44 OIDs registered below are accepted by the base factory.
 */
public class SnovaKeyFactory
    extends BaseKeyFactory
{
    /**
     * Filled once in the static block before any constructor runs, then shared by every instance.
     */
    private static final Set supportedOids = new HashSet();

    static
    {
        supportedOids.add(AlgorithmOids.snovaOid1);
        supportedOids.add(AlgorithmOids.snovaOid2);
        supportedOids.add(AlgorithmOids.snovaOid3);
        supportedOids.add(AlgorithmOids.snovaOid4);
        supportedOids.add(AlgorithmOids.snovaOid5);
        supportedOids.add(AlgorithmOids.snovaOid6);
        supportedOids.add(AlgorithmOids.snovaOid7);
        supportedOids.add(AlgorithmOids.snovaOid8);
        supportedOids.add(AlgorithmOids.snovaOid9);
        supportedOids.add(AlgorithmOids.snovaOid10);
        supportedOids.add(AlgorithmOids.snovaOid11);
        supportedOids.add(AlgorithmOids.snovaOid12);
        supportedOids.add(AlgorithmOids.snovaOid13);
        supportedOids.add(AlgorithmOids.snovaOid14);
        supportedOids.add(AlgorithmOids.snovaOid15);
        supportedOids.add(AlgorithmOids.snovaOid16);
        supportedOids.add(AlgorithmOids.snovaOid17);
        supportedOids.add(AlgorithmOids.snovaOid18);
        supportedOids.add(AlgorithmOids.snovaOid19);
        supportedOids.add(AlgorithmOids.snovaOid20);
        supportedOids.add(AlgorithmOids.snovaOid21);
        supportedOids.add(AlgorithmOids.snovaOid22);
        supportedOids.add(AlgorithmOids.snovaOid23);
        supportedOids.add(AlgorithmOids.snovaOid24);
        supportedOids.add(AlgorithmOids.snovaOid25);
        supportedOids.add(AlgorithmOids.snovaOid26);
        supportedOids.add(AlgorithmOids.snovaOid27);
        supportedOids.add(AlgorithmOids.snovaOid28);
        supportedOids.add(AlgorithmOids.snovaOid29);
        supportedOids.add(AlgorithmOids.snovaOid30);
        supportedOids.add(AlgorithmOids.snovaOid31);
        supportedOids.add(AlgorithmOids.snovaOid32);
        supportedOids.add(AlgorithmOids.snovaOid33);
        supportedOids.add(AlgorithmOids.snovaOid34);
        supportedOids.add(AlgorithmOids.snovaOid35);
        supportedOids.add(AlgorithmOids.snovaOid36);
        supportedOids.add(AlgorithmOids.snovaOid37);
        supportedOids.add(AlgorithmOids.snovaOid38);
        supportedOids.add(AlgorithmOids.snovaOid39);
        supportedOids.add(AlgorithmOids.snovaOid40);
        supportedOids.add(AlgorithmOids.snovaOid41);
        supportedOids.add(AlgorithmOids.snovaOid42);
        supportedOids.add(AlgorithmOids.snovaOid43);
        supportedOids.add(AlgorithmOids.snovaOid44);
    }

    public SnovaKeyFactory()
    {
        super(supportedOids);
    }

    @Override
    public final KeySpec engineGetKeySpec(
            Key key,
            Class spec)
        throws InvalidKeySpecException
    {
        // Private keys convert only to PKCS#8 and public keys only to X.509; any other pairing
        // falls through to the unknown-specification error.
        if (key instanceof BCSnovaPrivateKey)
        {
            if (PKCS8EncodedKeySpec.class.isAssignableFrom(spec))
            {
                return new PKCS8EncodedKeySpec(key.getEncoded());
            }
        }
        else if (key instanceof BCSnovaPublicKey)
        {
            if (X509EncodedKeySpec.class.isAssignableFrom(spec))
            {
                return new X509EncodedKeySpec(key.getEncoded());
            }
        }
        else
        {
            // Keys of any other class are refused here, before the spec is checked.
            throw new InvalidKeySpecException("Unsupported key type: " + key.getClass() + ".");
        }

        throw new InvalidKeySpecException("Unknown key specification: " + spec + ".");
    }

    @Override
    public final Key engineTranslateKey(
            Key key)
        throws InvalidKeyException
    {
        // SNOVA keys are returned as they are; no other key type is converted.
        if (key instanceof BCSnovaPrivateKey || key instanceof BCSnovaPublicKey)
        {
            return key;
        }
        else
        {
            throw new InvalidKeyException("Unsupported key type");
        }
    }

    @Override
    public PrivateKey generatePrivate(PrivateKeyStructure keyInfo)
        throws IOException
    {
        // Any decoding failure in the key structure surfaces as the IOException declared here.
        return new BCSnovaPrivateKey(keyInfo);
    }

    @Override
    public PublicKey generatePublic(PublicKeyStructure keyInfo)
        throws IOException
    {
        return new BCSnovaPublicKey(keyInfo);
    }    
}
