package com.qualevik.fido.client.sdk.util;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Base64;

/**
 * A strict base64url decoder: any character outside the URL-safe alphabet, or a bad length or
 * padding, is an IOException.
 */
public class StreamBase64Decoder implements Base64Decoder
{
	@Override
	public void decode(String encoded, OutputStream out) throws IOException
	{
		try
		{
			out.write(Base64.getUrlDecoder().decode(encoded));
		}
		catch (IllegalArgumentException e)
		{
			throw new IOException("Invalid base64url data: " + e.getMessage(), e);
		}
	}
}
