package com.qualevik.fido.client.sdk.core;

import com.qualevik.fido.client.sdk.model.DiscoveryData;

public interface IUafDiscoverCallback
{
	void onUafDiscoverComplete(DiscoveryData discoveryData);

	void onUafDiscoverFailed(int code, String message);
}
