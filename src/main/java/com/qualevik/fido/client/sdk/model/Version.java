package com.qualevik.fido.client.sdk.model;

/**
 * A UAF protocol version (upv) as carried in every message header.
 */
public class Version
{
	public int major;
	public int minor;

	public Version(int major, int minor)
	{
		this.major = major;
		this.minor = minor;
	}
}
