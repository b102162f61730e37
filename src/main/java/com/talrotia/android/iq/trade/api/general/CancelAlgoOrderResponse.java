/*
 * Cancel-algo-order result with no payload beyond what GatewayResponse parses.
 */
package com.talrotia.android.iq.trade.api.general;

import com.talrotia.android.iq.trade.api.BasicGatewayResponse;

public class CancelAlgoOrderResponse extends BasicGatewayResponse {
}
