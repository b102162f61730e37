package com.qualevik.fido.client.sdk.core;

/**
 * A UAF client error: the protocol's error code and a message for the log.
 */
public class Error
{
	public static final Error NO_ERROR = new Error(0x0, "No error");
	public static final Error USER_CANCELLED = new Error(0x3, "The user cancelled the operation");
	public static final Error UNSUPPORTED_VERSION = new Error(0x4, "The message has no supported protocol version");
	public static final Error NO_SUITABLE_AUTHENTICATOR = new Error(0x5, "No authenticator matches the request's policy");
	public static final Error PROTOCOL_ERROR = new Error(0x6, "The message is not a valid UAF message");
	public static final Error UNEXPECTED_ERROR = new Error(0xFF, "An unexpected error occurred");

	private final int code;
	private final String message;

	public Error(int code, String message)
	{
		this.code = code;
		this.message = message;
	}

	public int getCode()
	{
		return code;
	}

	public String getMessage()
	{
		return message;
	}

	@Override
	public String toString()
	{
		return code + ": " + message;
	}
}
