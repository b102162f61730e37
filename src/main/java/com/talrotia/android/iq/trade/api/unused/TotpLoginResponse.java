/*
 * A GatewayResponse subtype that adds no fields or behaviour of its own.
 */
package com.talrotia.android.iq.trade.api.unused;

import com.talrotia.android.iq.trade.api.GatewayResponse;

public class TotpLoginResponse extends GatewayResponse {

}
