/*
 * Validates encoded X.509 certificate chains against encoded root certificates.
 * validateCertificateChain first requires both arrays to be non-null and non-empty, then parses
 * each in order and passes them to validateCertificatePath. That method accepts a lone self-signed
 * certificate only if it matches a root. Otherwise it runs the pluggable identity check on the
 * first certificate, lets the pluggable params setter configure revocation, then builds and
 * validates a PKIX path. Every failure is raised as an exception, so a normal return means the
 * chain was accepted.
 */
package com.qualevik.sdk.crypto.cert;

import android.os.Bundle;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.Principal;
import java.security.cert.CertPath;
import java.security.cert.CertPathBuilder;
import java.security.cert.CertPathValidator;
import java.security.cert.CertPathValidatorException;
import java.security.cert.CertStore;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.CollectionCertStoreParameters;
import java.security.cert.PKIXBuilderParameters;
import java.security.cert.PKIXCertPathBuilderResult;
import java.security.cert.PKIXCertPathValidatorResult;
import java.security.cert.TrustAnchor;
import java.security.cert.X509CertSelector;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CertificateValidator implements ICertificateValidator {

    /**
     * Key into extras under which the expected certificate ID is looked up; while null, the
     * identity validator receives a null ID.
     */
    private String certIdParamName;
    private ICertValidationParamsSetter certValidationParamsSetter;
    private ICertificateIdentityValidator certificateIdentityValidator;


    /**
     * Both collaborators start as defaults here and can be replaced through the setters;
     * replacements must happen before validation to take effect.
     */
    public CertificateValidator() {
        certValidationParamsSetter = new CertValidationParamsSetterNeverRevoke();
        certificateIdentityValidator = new CertificateIdentityValidator();
    }

    private void validateCertificatePath(List<X509Certificate> certificateChain,
                                             List<X509Certificate> rootCertificates,
                                             Bundle extras) throws Exception {

        // A one-element chain whose subject equals its issuer passes only if an equal certificate
        // is among the roots (Certificate.equals compares encoded forms); it then skips the
        // identity check and path building. A one-element chain that is not self-signed falls
        // through to full path building.
        if (certificateChain.size() == 1) {
            //Single element case when the platform cert is self-signed
            Principal sub = certificateChain.get(0).getSubjectDN();
            Principal issuer = certificateChain.get(0).getIssuerDN();
            if (sub.equals(issuer)) {
                if (!rootCertificates.contains(certificateChain.get(0))) {
                    String msg = "The self-signed certificate does not match any of the root certificates.";
                    Log.e("DAON", msg);
                    throw new CertificateException(msg);
                }
                Log.d("DAON", "Certificate chain consists of one self-signed root certificate. Quit validation.");
                return;
            }
        }

        // extras is read only when certIdParamName is set; otherwise certId stays null.
        String certId = null;
        if (certIdParamName != null) {
            certId = extras.getString(certIdParamName, null);
        }

        //Validate the identity of the end-entity certificate
        if (!certificateIdentityValidator.validateCertificateIdentity(certificateChain.get(0), certId)) {
            // The identity check on element 0 runs before any PKIX work, so a rejected end-entity
            // certificate fails without building a path.
            throw new CertificateException("The end-entity certificate failed its identity validation check.");
        }

        //Add trusted root certificates to the builder
        Set<TrustAnchor> trustAnchors = new HashSet<TrustAnchor>();
        // Each root becomes a trust anchor with no name constraints. checkInputs guarantees at
        // least one, which the PKIXBuilderParameters constructor requires.
        for (X509Certificate rootCir : rootCertificates) {
            trustAnchors.add(new TrustAnchor(rootCir, null));
        }
        Log.d("DAON", "Number of root certs: " + trustAnchors.size());

        // The selector pins the path's target to the end-entity certificate, so the builder must
        // end its path at that exact certificate.
        X509CertSelector targetCertSelector = new X509CertSelector();
        targetCertSelector.setCertificate(certificateChain.get(0));
        PKIXBuilderParameters builderParameters = new PKIXBuilderParameters(trustAnchors, targetCertSelector);

        // Add the collection of certificates to the builder
        List<CertStore> certStoreList = new ArrayList<>(1);
        // The whole supplied chain, end-entity included, is offered as a collection store so the
        // builder can find the intermediates between the target and an anchor.
        CollectionCertStoreParameters collectionCertStoreParameters =
                new CollectionCertStoreParameters(certificateChain);
        CertStore certStore = CertStore.getInstance("Collection", collectionCertStoreParameters);
        certStoreList.add(certStore);
        builderParameters.setCertStores(certStoreList);

        //Set revocation checking parameters
        certValidationParamsSetter.setCertValidationParameters(builderParameters, extras);

        //Build certificate path
        CertPathBuilder builder = CertPathBuilder.getInstance("PKIX");
        // The builder throws CertPathBuilderException when no path links the target to an anchor.
        // The revocation settings applied just above also govern the validation step, because the
        // same builderParameters object is passed to both.
        PKIXCertPathBuilderResult path = (PKIXCertPathBuilderResult)builder.build(builderParameters);
        CertPath certPath = path.getCertPath();

        //Validate path
        CertPathValidator validator = CertPathValidator.getInstance("PKIX");
        // The built path is checked again with the same parameters; the validator throws on a
        // failed check, and a null result is turned into a CertPathValidatorException here.
        PKIXCertPathValidatorResult validatorResult = (PKIXCertPathValidatorResult)validator.validate(certPath, builderParameters);
        if (validatorResult == null) {
            String msg = "Certificate chain validation failed to return a result";
            Log.e("DAON", msg);
            throw new CertPathValidatorException(msg);
        }
        Log.d("DAON", "Certificate path validated successfully.");
    }

    /**
     * Passing null turns off the extras lookup, so the identity validator receives a null certId.
     */
    public void setCertIdParamName(String certIdParamName) {
        this.certIdParamName = certIdParamName;
    }

    /**
     * Replaces the revocation configuration applied to every path build and validation that
     * follows.
     */
    public void setCertValidationParamsSetter(ICertValidationParamsSetter certValidationParamsSetter) {
        this.certValidationParamsSetter = certValidationParamsSetter;
    }

    /**
     * Replaces the end-entity identity check run before path building.
     */
    public void setCertificateIdentityValidator(ICertificateIdentityValidator certificateIdentityValidator) {
        this.certificateIdentityValidator = certificateIdentityValidator;
    }

    /**
     * Validates the supplied certificate chain against the given root certificates.
     *
     * @param certificateChain The certificate chain to be validated, end-entity certificate first.
     * @param rootCertificates An array of root certificates to validate against.
     * @param extras Miscellaneous parameters.
     */
    @Override
    public void validateCertificateChain(byte[][] certificateChain, byte[][] rootCertificates, Bundle extras)
            throws Exception {
        // Rejects null or empty outer arrays first; null entries inside them are caught later by
        // parseCertificates.
        checkInputs(certificateChain, rootCertificates);
        Log.d("DAON", "Validate certificate chain.");

        // One factory parses both the chain and the roots.
        CertificateFactory factory = CertificateFactory.getInstance("X.509");

        //Convert byte array representation to X509Certificate objects
        List<X509Certificate> chain = null;
        // Parse errors are rewrapped with a prefix naming which list failed, since
        // parseCertificates messages give only the index.
        try {
            chain = parseCertificates(certificateChain, factory);
        } catch (CertificateException e) {
            throw new CertificateException("Certificate chain conversion error. " + e.getMessage(), e);
        }

        List<X509Certificate> rootCerts = null;
        try {
            rootCerts = parseCertificates(rootCertificates, factory);
        } catch (CertificateException e) {
            throw new CertificateException("Root certificate list conversion error. " + e.getMessage(), e);
        }

        validateCertificatePath(chain, rootCerts, extras);
    }

    /**
     * Parses in array order, so element 0 stays the end-entity certificate. Stops at the first
     * null or unparsable entry and names its index in the exception message.
     */
    private List<X509Certificate> parseCertificates(byte[][] certificates, CertificateFactory factory)
            throws CertificateException {
        List<X509Certificate> list = new ArrayList<>();

        //Convert byte array representation to X509Certificate objects
        int index = 0;
        for (byte[] bytes : certificates) {
            if (bytes == null) {
                String msg = "Certificate at index " + index + " in the certificate list is null.";
                Log.e("DAON", msg);
                throw new CertificateException(msg);
            }

            InputStream is = new ByteArrayInputStream(bytes);
            X509Certificate cert;
            try {
                cert = (X509Certificate)factory.generateCertificate(is);
            } catch (CertificateException e) {
                String msg = "Certificate at index " + index + " in the certificate list is not a valid X.509 certificate. Message: " + e.getMessage();
                Log.e("DAON", msg);
                throw new CertificateException(msg, e);
            }

            list.add(cert);
            // index matches the array position because any failure throws before this increment.
            index++;
        }

        return list;
    }

    /**
     * Nulls raise NullPointerException and empty arrays raise IllegalArgumentException, so later
     * code can rely on an element 0 in the chain and at least one trust anchor.
     */
    private void checkInputs(byte[][] certificateChain, byte[][] rootCertificates) {
        if (certificateChain == null) {
            throw new NullPointerException("certificateChain is null.");
        }
        if (certificateChain.length == 0) {
            throw new IllegalArgumentException("certificateChain array is empty.");
        }
        if (rootCertificates == null) {
            throw new NullPointerException("rootCertificates is null.");
        }
        if (rootCertificates.length == 0) {
            throw new IllegalArgumentException("rootCertificates array is empty.");
        }
    }

}
