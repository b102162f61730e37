package com.qualevik.fido.client.sdk.crypto;

import java.security.SecureRandom;

/**
 * Random bytes from the platform's secure random source.
 */
public class SecureRandomBytes
{
	private static final SecureRandom RANDOM = new SecureRandom();

	public static byte[] generate(int length)
	{
		byte[] bytes = new byte[length];
		RANDOM.nextBytes(bytes);
		return bytes;
	}
}
