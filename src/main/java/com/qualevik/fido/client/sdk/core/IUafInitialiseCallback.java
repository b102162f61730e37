package com.qualevik.fido.client.sdk.core;

public interface IUafInitialiseCallback
{
	void onUafInitialiseComplete();

	void onUafInitialiseFailed(int code, String message);
}
