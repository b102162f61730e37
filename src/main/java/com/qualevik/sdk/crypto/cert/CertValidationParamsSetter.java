package com.qualevik.sdk.crypto.cert;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import java.security.Security;
import java.security.cert.PKIXBuilderParameters;
import java.util.Date;

public class CertValidationParamsSetter implements ICertValidationParamsSetter {

    private Context context;

    /**
     * Disables revocation checking.
     *
     * @param parameters The parameters object being used during path validation.
     */
    protected void disableRevocation(PKIXBuilderParameters parameters) {
        Log.d("DAON", "Disable revocation checking.");
        parameters.setRevocationEnabled(false);
    }

    /**
     * Enables revocation checking using CRLs and turns OCSP off.
     *
     * @param parameters The parameters object being used during path validation.
     */
    protected void enableCrlCheck(PKIXBuilderParameters parameters) {
        enableRevocation(parameters);
        Log.d("DAON", "Enable CRL checking.");
        // These are JVM-wide properties, so they affect every later revocation check in the
        // process, not just these parameters.
        System.setProperty("com.sun.security.enableCRLDP", "true");
        Security.setProperty("ocsp.enable", "false");
    }

    /**
     * Enables revocation checking using OCSP and turns CRL distribution points off.
     *
     * @param parameters The parameters object being used during path validation.
     */
    protected void enableOcspCheck(PKIXBuilderParameters parameters) {
        enableRevocation(parameters);
        Log.d("DAON", "Enable OCSP checking.");
        System.setProperty("com.sun.security.enableCRLDP", "false");
        Security.setProperty("ocsp.enable", "true");
    }

    /**
     * Enables revocation checking.
     *
     * @param parameters The parameters object being used during path validation.
     */
    protected void enableRevocation(PKIXBuilderParameters parameters) {
        Log.d("DAON", "Enable revocation checking.");
        parameters.setRevocationEnabled(true);
    }

    protected Date getRevocationCheckTime() throws Exception {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // -1 marks that no check time has been stored yet.
        long checkTime = sharedPreferences.getLong("revocation.check.time", -1);
        return checkTime == -1 ? null : new Date(checkTime);
    }

    protected boolean isRevocationCheckRequired(Bundle extras) throws Exception {
        // Frequency is in days, defaulting to 30; zero means a check whenever any time has passed
        // since the last one.
        int frequency = extras.getInt("com.qualevik.sdk.revocation.check.frequency", 30);
        if (frequency < 0) {
            Log.w("DAON", "Invalid revocation check frequency value: " + frequency + ". Reverting to default of 30");
            frequency = 30;
        }

        Date revocationCheckTime = getRevocationCheckTime();

        // The first call on a device records the time and always asks for a check.
        if (revocationCheckTime == null) {
            //We've not done a check yet on this platform
            setRevocationCheckTime();
            return true;
        }

        Date currentTime = new Date();
        long diffInMillis = currentTime.getTime() - revocationCheckTime.getTime();
        // Cast to long before multiplying so large day counts do not overflow int; 30 days is
        // 2,592,000,000 ms.
        long daysInMillis = ((long)frequency) * 24 * 60 * 60 * 1000;


        //Enough time has elapsed since the last check
        if (diffInMillis > daysInMillis) {
            setRevocationCheckTime();
            return true;
        }

        return false;
    }


    /**
     * @param parameters The parameters object being used during path validation.
     * @param extras Extra parameters selecting the revocation check; may be null.
     */
    @Override
    public void setCertValidationParameters(PKIXBuilderParameters parameters, Bundle extras) throws Exception {

        // No extras, a missing type or "None" all disable revocation without touching the stored
        // check time.
        boolean doCheck = true;
        String revocationCheckType = null;
        if (extras == null) {
            doCheck = false;
        } else {
            revocationCheckType = extras.getString("com.qualevik.sdk.revocation.check", null);
            if (revocationCheckType == null || revocationCheckType.equals("None")) {
                doCheck = false;
            } else {
                doCheck = isRevocationCheckRequired(extras); //Non-null and not "None"
            }
        }

        if (!doCheck) {
            disableRevocation(parameters);
            return;
        }

        //Proceed with cert validation
        switch (revocationCheckType) {
            case "CRL":
                enableCrlCheck(parameters);
                break;
            case "OCSP":
                enableOcspCheck(parameters);
                break;
            // An unknown type still updated the stored check time in isRevocationCheckRequired
            // before revocation is disabled here.
            default:
                //Default: Do not enable revocation check
                Log.w("DAON", "Unrecognised revocation check value: " + revocationCheckType);
                disableRevocation(parameters);
                break;
        }

    }

    public void setContext(Context context) {
        this.context = context;
    }


    protected void setRevocationCheckTime() throws Exception {
        Date now = new Date();
        Log.d("DAON", "Set revocation check time: " + now.toString());
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong("revocation.check.time", now.getTime());
        editor.commit();
    }
}
