package com.qualevik.fido.client.sdk.model;

/**
 * The final challenge the authenticator signs: the server's challenge bound to the app and facet.
 */
public class FinalChallengeParams
{
	public String appID;
	public String challenge;
	public String facetID;
	public ChannelBinding channelBinding;
}
