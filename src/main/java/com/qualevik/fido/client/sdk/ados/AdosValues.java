package com.qualevik.fido.client.sdk.ados;

import android.os.Bundle;

import com.qualevik.fido.client.sdk.core.context.SdkContextHolder;

/**
 * The ADoS values that one-shot requests carry as extensions. The app passes them to the SDK's
 * initialise parameters under the same ids as the extensions; a value not given is null.
 */
public class AdosValues
{
	public static String getDecChain()
	{
		return parameter("com.qualevik.sdk.ados.decChain");
	}

	public static String getDekId()
	{
		return parameter("com.qualevik.sdk.ados.dekId");
	}

	public static String getVersion()
	{
		return parameter("com.qualevik.identityx.version");
	}

	private static String parameter(String name)
	{
		Bundle parameters = SdkContextHolder.getInstance().getParameters();
		return parameters == null ? null : parameters.getString(name);
	}
}
