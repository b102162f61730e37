package com.qualevik.fido.client.sdk.core;

/**
 * Handed to the app with a request's server data.
 */
public interface IServerDataAuthenticateCallback
{
}
