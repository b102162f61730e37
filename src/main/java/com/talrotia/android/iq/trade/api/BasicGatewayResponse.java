package com.talrotia.android.iq.trade.api;

/**
 * <p>
 *  Basic gateway response model.
 * </p>
 * <p>
 *     Used when parsing generic response without any additional response data.
 * </p>
 */
public class BasicGatewayResponse extends GatewayResponse {}
