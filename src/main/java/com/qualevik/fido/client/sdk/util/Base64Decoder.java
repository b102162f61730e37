package com.qualevik.fido.client.sdk.util;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Decodes base64url text into a stream, failing on text that is not base64url.
 */
public interface Base64Decoder
{
	void decode(String encoded, OutputStream out) throws IOException;
}
