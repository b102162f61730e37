/*
 * Reuses TfaLoginResponse's full field set and decryption unchanged, adding nothing.
 */
package com.talrotia.android.iq.trade.api.tfa;

public class TotpLoginResponse extends TfaLoginResponse {
}
