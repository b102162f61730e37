/*
 * Key factory service for SNOVA keys, built on the Bouncy Castle base key factory. The static
 * block collects the accepted algorithm identifiers, and the constructor hands them to the base
 * class. Encoded keys arrive as ASN.1 key-info structures, and generatePrivate and generatePublic
 * wrap them into the Bouncy Castle SNOVA key classes. engineGetKeySpec turns those keys back into
 * PKCS#8 or X.509 encoded specs, and engineTranslateKey accepts them unchanged.
 */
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

import org.bouncycastle.asn1.bc.BCObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.pqc.jcajce.provider.util.BaseKeyFactorySpi;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;

import org.bouncycastle.pqc.jcajce.provider.snova.BCSnovaPrivateKey;
import org.bouncycastle.pqc.jcajce.provider.snova.BCSnovaPublicKey;

public class SnovaKeyFactory
    extends BaseKeyFactorySpi
{
    private static final Set supportedOids = new HashSet();

    /**
     * Adds 44 identifiers in all: ssk, esk, shake_ssk and shake_esk forms for each of eleven
     * parameter sets. The set is filled once at class load and shared by every factory instance.
     */
    static
    {
        supportedOids.add(BCObjectIdentifiers.snova_24_5_4_ssk);
        supportedOids.add(BCObjectIdentifiers.snova_24_5_4_esk);
        supportedOids.add(BCObjectIdentifiers.snova_24_5_4_shake_ssk);
        supportedOids.add(BCObjectIdentifiers.snova_24_5_4_shake_esk);
        supportedOids.add(BCObjectIdentifiers.snova_24_5_5_ssk);
        supportedOids.add(BCObjectIdentifiers.snova_24_5_5_esk);
        supportedOids.add(BCObjectIdentifiers.snova_24_5_5_shake_ssk);
        supportedOids.add(BCObjectIdentifiers.snova_24_5_5_shake_esk);
        supportedOids.add(BCObjectIdentifiers.snova_25_8_3_ssk);
        supportedOids.add(BCObjectIdentifiers.snova_25_8_3_esk);
        supportedOids.add(BCObjectIdentifiers.snova_25_8_3_shake_ssk);
        supportedOids.add(BCObjectIdentifiers.snova_25_8_3_shake_esk);
        supportedOids.add(BCObjectIdentifiers.snova_29_6_5_ssk);
        supportedOids.add(BCObjectIdentifiers.snova_29_6_5_esk);
        supportedOids.add(BCObjectIdentifiers.snova_29_6_5_shake_ssk);
        supportedOids.add(BCObjectIdentifiers.snova_29_6_5_shake_esk);
        supportedOids.add(BCObjectIdentifiers.snova_37_8_4_ssk);
        supportedOids.add(BCObjectIdentifiers.snova_37_8_4_esk);
        supportedOids.add(BCObjectIdentifiers.snova_37_8_4_shake_ssk);
        supportedOids.add(BCObjectIdentifiers.snova_37_8_4_shake_esk);
        supportedOids.add(BCObjectIdentifiers.snova_37_17_2_ssk);
        supportedOids.add(BCObjectIdentifiers.snova_37_17_2_esk);
        supportedOids.add(BCObjectIdentifiers.snova_37_17_2_shake_ssk);
        supportedOids.add(BCObjectIdentifiers.snova_37_17_2_shake_esk);
        supportedOids.add(BCObjectIdentifiers.snova_49_11_3_ssk);
        supportedOids.add(BCObjectIdentifiers.snova_49_11_3_esk);
        supportedOids.add(BCObjectIdentifiers.snova_49_11_3_shake_ssk);
        supportedOids.add(BCObjectIdentifiers.snova_49_11_3_shake_esk);
        supportedOids.add(BCObjectIdentifiers.snova_56_25_2_ssk);
        supportedOids.add(BCObjectIdentifiers.snova_56_25_2_esk);
        supportedOids.add(BCObjectIdentifiers.snova_56_25_2_shake_ssk);
        supportedOids.add(BCObjectIdentifiers.snova_56_25_2_shake_esk);
        supportedOids.add(BCObjectIdentifiers.snova_60_10_4_ssk);
        supportedOids.add(BCObjectIdentifiers.snova_60_10_4_esk);
        supportedOids.add(BCObjectIdentifiers.snova_60_10_4_shake_ssk);
        supportedOids.add(BCObjectIdentifiers.snova_60_10_4_shake_esk);
        supportedOids.add(BCObjectIdentifiers.snova_66_15_3_ssk);
        supportedOids.add(BCObjectIdentifiers.snova_66_15_3_esk);
        supportedOids.add(BCObjectIdentifiers.snova_66_15_3_shake_ssk);
        supportedOids.add(BCObjectIdentifiers.snova_66_15_3_shake_esk);
        supportedOids.add(BCObjectIdentifiers.snova_75_33_2_ssk);
        supportedOids.add(BCObjectIdentifiers.snova_75_33_2_esk);
        supportedOids.add(BCObjectIdentifiers.snova_75_33_2_shake_ssk);
        supportedOids.add(BCObjectIdentifiers.snova_75_33_2_shake_esk);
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
        // A private key is only exported as PKCS8EncodedKeySpec or a subclass, and a public key
        // only as X509EncodedKeySpec. Both wrap the key's getEncoded bytes.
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
            // Keys of any other class fail here, with the key's class named in the message.
            throw new InvalidKeySpecException("Unsupported key type: " + key.getClass() + ".");
        }

        // Reached when the key type is supported but the requested spec is not, e.g. asking for
        // X509EncodedKeySpec from a private key.
        throw new InvalidKeySpecException("Unknown key specification: " + spec + ".");
    }

    @Override
    public final Key engineTranslateKey(
            Key key)
        throws InvalidKeyException
    {
        // Only the provider's own SNOVA key classes pass, returned as the same object. Any other
        // key object is rejected rather than converted.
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
    public PrivateKey generatePrivate(PrivateKeyInfo keyInfo)
        throws IOException
    {
        // Builds the private key directly from the parsed PKCS#8 structure. A failure there
        // surfaces as the IOException declared here.
        return new BCSnovaPrivateKey(keyInfo);
    }

    @Override
    public PublicKey generatePublic(SubjectPublicKeyInfo keyInfo)
        throws IOException
    {
        // Builds the public key directly from the parsed X.509 subject key structure, with
        // failures likewise surfacing as IOException.
        return new BCSnovaPublicKey(keyInfo);
    }    
}
