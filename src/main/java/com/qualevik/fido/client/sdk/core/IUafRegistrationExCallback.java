package com.qualevik.fido.client.sdk.core;

/**
 * Callbacks of a registration: server data and authenticator choice on the way, then the
 * response message to send to the server, or the error.
 */
public interface IUafRegistrationExCallback extends IChooseAuthenticator
{
	void onServerData(String serverData, IServerDataAuthenticateCallback callback);

	void onUafRegistrationFailed(Error error);

	void onUafRegistrationComplete(String uafResponse);
}
