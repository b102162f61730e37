package com.qualevik.fido.client.sdk.model;

/**
 * The header every UAF message starts with.
 */
public class OperationHeader
{
	public Version upv;
	public Operation op;
	public String appID;
	public String serverData;
	public Extension[] exts;
}
