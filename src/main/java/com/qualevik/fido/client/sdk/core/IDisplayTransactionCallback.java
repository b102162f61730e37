package com.qualevik.fido.client.sdk.core;

/**
 * The app's answer once it has shown a transaction: confirmed, or refused with a reason.
 */
public interface IDisplayTransactionCallback
{
	void onDisplayTransactionComplete();

	void onDisplayTransactionFailed(String message);
}
