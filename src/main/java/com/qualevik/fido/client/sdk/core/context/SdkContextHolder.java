package com.qualevik.fido.client.sdk.core.context;

import android.content.Context;
import android.os.Bundle;

import com.qualevik.fido.client.sdk.model.Version;

import java.util.Collections;
import java.util.List;

/**
 * Process-wide state of the FIDO client: the application context, the parameters it was
 * initialised with, the protocol versions it speaks and the facet id once computed.
 */
public class SdkContextHolder
{
	private static final SdkContextHolder INSTANCE = new SdkContextHolder();

	/**
	 * UAF 1.0 is the only protocol version this client speaks.
	 */
	private final List<Version> supportedVersions = Collections.singletonList(new Version(1, 0));

	private Context context;
	private Bundle parameters;
	private String cachedFacetId;

	public static SdkContextHolder getInstance()
	{
		return INSTANCE;
	}

	public synchronized void init(Context context, Bundle parameters)
	{
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		this.parameters = parameters;
	}

	public synchronized Context getContext()
	{
		return context;
	}

	public synchronized Bundle getParameters()
	{
		return parameters;
	}

	public List<Version> getSupportedVersions()
	{
		return supportedVersions;
	}

	public synchronized String getCachedFacetId()
	{
		return cachedFacetId;
	}

	public synchronized void setCachedFacetId(String facetId)
	{
		this.cachedFacetId = facetId;
	}
}
