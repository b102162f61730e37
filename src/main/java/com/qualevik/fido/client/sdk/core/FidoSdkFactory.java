package com.qualevik.fido.client.sdk.core;

import android.content.Context;

/**
 * Hands out the FIDO UAF client; there is one per process.
 */
public class FidoSdkFactory
{
	private static FidoSdk instance;

	public static synchronized IFidoSdk getFidoSdk(Context context)
	{
		if (instance == null)
		{
			instance = new FidoSdk(context.getApplicationContext() != null ? context.getApplicationContext() : context);
		}
		return instance;
	}
}
