package com.qualevik.fido.client.sdk.registry;

import com.qualevik.fido.client.sdk.model.Authenticator;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The FIDO authenticators of this client by AAID: for each, its description and the SDK
 * authenticator that does the capture and holds the keys.
 */
public class AuthenticatorRegistry
{
	public static class Entry
	{
		private final AuthenticatorInfo info;
		private final com.qualevik.sdk.authenticator.Authenticator authenticator;

		Entry(AuthenticatorInfo info, com.qualevik.sdk.authenticator.Authenticator authenticator)
		{
			this.info = info;
			this.authenticator = authenticator;
		}

		public AuthenticatorInfo getInfo()
		{
			return info;
		}

		public com.qualevik.sdk.authenticator.Authenticator getAuthenticator()
		{
			return authenticator;
		}
	}

	private static final AuthenticatorRegistry INSTANCE = new AuthenticatorRegistry();

	private final Map<String, Entry> entries = new LinkedHashMap<>();

	public static AuthenticatorRegistry getInstance()
	{
		return INSTANCE;
	}

	public synchronized void register(AuthenticatorInfo info, com.qualevik.sdk.authenticator.Authenticator authenticator)
	{
		entries.put(info.getAaid().toUpperCase(), new Entry(info, authenticator));
	}

	public synchronized Entry getEntry(String aaid)
	{
		return aaid == null ? null : entries.get(aaid.toUpperCase());
	}

	public Authenticator getAuthenticator(String aaid)
	{
		Entry entry = getEntry(aaid);
		return entry == null ? null : entry.getInfo().toModel();
	}

	/**
	 * The registered authenticators whose SDK authenticator is supported on this device.
	 */
	public synchronized Authenticator[] getAvailableAuthenticators()
	{
		List<Authenticator> result = new ArrayList<>();
		for (Entry entry : entries.values())
		{
			if (entry.getAuthenticator().isSupported())
			{
				result.add(entry.getInfo().toModel());
			}
		}
		return result.toArray(new Authenticator[0]);
	}
}
