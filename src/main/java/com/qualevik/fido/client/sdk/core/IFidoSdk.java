package com.qualevik.fido.client.sdk.core;

import android.os.Bundle;

/**
 * The FIDO UAF client: it is initialised once, then processes the server's UAF request messages
 * and returns the response messages, and learns the server's verdict on each response.
 */
public interface IFidoSdk
{
	void initialise(Bundle parameters, IUafInitialiseCallback callback);

	boolean isInitialised();

	void discover(IUafDiscoverCallback callback);

	void register(String uafRequest, IUafRegistrationExCallback callback);

	void authenticate(String uafRequest, AuthenticationCallback callback);

	void notifyUafResult(String uafResponse, short statusCode);
}
