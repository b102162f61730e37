package com.qualevik.fido.client.sdk.model;

/**
 * A UAF extension: an id and its data, carried in a message header.
 */
public class Extension
{
	public String id;
	public String data;
	public boolean fail_if_unknown;
}
