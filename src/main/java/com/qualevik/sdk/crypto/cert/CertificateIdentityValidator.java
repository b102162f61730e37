package com.qualevik.sdk.crypto.cert;

import org.bouncycastle.asn1.x500.RDN;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x500.style.IETFUtils;

import java.security.cert.X509Certificate;

/**
 * The default identity check: with no expected id every certificate passes; otherwise the
 * certificate's subject common name must equal the id.
 */
public class CertificateIdentityValidator implements ICertificateIdentityValidator {
    @Override
    public boolean validateCertificateIdentity(X509Certificate certificate, String certId) {
        if (certId == null) {
            return true;
        }
        X500Name subject = X500Name.getInstance(certificate.getSubjectX500Principal().getEncoded());
        for (RDN rdn : subject.getRDNs(BCStyle.CN)) {
            if (certId.equals(IETFUtils.valueToString(rdn.getFirst().getValue()))) {
                return true;
            }
        }
        return false;
    }
}
