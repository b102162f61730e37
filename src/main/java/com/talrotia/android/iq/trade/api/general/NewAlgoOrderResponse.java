package com.talrotia.android.iq.trade.api.general;

import com.talrotia.android.iq.trade.api.BasicGatewayResponse;

/**
 * New algo order result with no body fields of its own.
 */
public class NewAlgoOrderResponse extends BasicGatewayResponse {
}
