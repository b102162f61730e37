package com.qualevik.fido.client.sdk.model;

/**
 * The UAF operation a message belongs to; the names are the values of the header's op field.
 */
public enum Operation
{
	Reg, Auth, Dereg
}
