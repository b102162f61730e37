package com.qualevik.sdk.authenticator.a;

import org.bouncycastle.crypto.agreement.srp.SRP6StandardGroups;

/**
 * Starts an SRP exchange for an authenticator.
 */
public class SrpSessionFactory {
    public static SrpSession create(String authenticatorId) {
        return new SrpSession(authenticatorId, SRP6StandardGroups.rfc5054_2048);
    }
}
