package com.qualevik.fido.client.sdk.model;

/**
 * TLS channel binding data; none is sent, so it serialises as an empty object.
 */
public class ChannelBinding
{
}
