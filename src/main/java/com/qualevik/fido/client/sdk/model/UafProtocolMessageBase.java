package com.qualevik.fido.client.sdk.model;

/**
 * What all UAF messages share: the operation header.
 */
public class UafProtocolMessageBase
{
	public OperationHeader header;
}
