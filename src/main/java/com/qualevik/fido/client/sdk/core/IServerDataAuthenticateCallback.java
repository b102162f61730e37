package com.qualevik.fido.client.sdk.core;

/**
 * Handed to the app with a request's server data; the app lets the operation go on or stops it.
 */
public interface IServerDataAuthenticateCallback
{
	void onServerDataAccepted();

	void onServerDataRejected(String message);
}
