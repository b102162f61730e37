package com.qualevik.fido.client.sdk.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.qualevik.fido.client.sdk.core.context.SdkContextHolder;
import com.qualevik.fido.client.sdk.crypto.SecureRandomBytes;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.logging.ErrorLogger;
import com.qualevik.fido.client.sdk.model.AccountInfo;
import com.qualevik.fido.client.sdk.model.AuthenticationRequest;
import com.qualevik.fido.client.sdk.model.AuthenticationResponse;
import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.fido.client.sdk.model.AuthenticatorAssertion;
import com.qualevik.fido.client.sdk.model.DiscoveryData;
import com.qualevik.fido.client.sdk.model.MatchCriteria;
import com.qualevik.fido.client.sdk.model.Operation;
import com.qualevik.fido.client.sdk.model.OperationHeader;
import com.qualevik.fido.client.sdk.model.Policy;
import com.qualevik.fido.client.sdk.model.RegistrationRequest;
import com.qualevik.fido.client.sdk.model.RegistrationResponse;
import com.qualevik.fido.client.sdk.model.UafProtocolMessageBase;
import com.qualevik.fido.client.sdk.registry.AuthenticatorInfo;
import com.qualevik.fido.client.sdk.registry.AuthenticatorRegistry;
import com.qualevik.fido.client.sdk.uaf.UafMessageUtils;
import com.qualevik.sdk.authenticator.AuthenticatorFactory;
import com.qualevik.sdk.authenticator.AuthenticatorSdk;
import com.qualevik.sdk.authenticator.DefaultCaptureFragmentFactory;
import com.qualevik.sdk.authenticator.ErrorCodes;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * The FIDO UAF 1.0 client. It validates the server's request, offers the authenticator sets the
 * request's policy allows (and, for authentication, the accounts registered), lets the chosen SDK
 * authenticators capture, signs with their keys and returns the UAFV1TLV response message.
 * Registrations are kept once the server accepts them (notifyUafResult with 1200).
 * <p>
 * Which SDK authenticator serves an AAID is given at initialisation: each parameter
 * "com.qualevik.sdk.aaid.&lt;AAID&gt;" names the authenticator's factor (for example SILENT).
 */
class FidoSdk implements IFidoSdk
{
	private static final String AAID_PARAMETER_PREFIX = "com.qualevik.sdk.aaid.";
	private static final String PREFS = "com.qualevik.fido.client.registrations";
	private static final String PREF_REGISTRATIONS = "registrations";
	private static final short STATUS_OK = 1200;
	private static final int AUTHENTICATOR_VERSION = 1;

	/**
	 * A key registered with the server.
	 */
	private static class Registration
	{
		String appID;
		String aaid;
		String keyID;
		String keyRef;
		String keyStoreType;
		String userName;
		long signCounter;
	}

	private final Context context;
	private final Gson gson = new Gson();
	private final Map<String, List<Registration>> pendingRegistrations = new HashMap<>();
	private volatile boolean initialised;

	FidoSdk(Context context)
	{
		this.context = context;
	}

	@Override
	public void initialise(final Bundle parameters, final IUafInitialiseCallback callback)
	{
		initialised = false;
		SdkContextHolder.getInstance().init(context, parameters);
		AuthenticatorSdk.getInstance().initialize(context, parameters, new DefaultCaptureFragmentFactory(), new AuthenticatorSdk.InitializeCallback()
		{
			@Override
			public void onAuthenticatorSdkInitSuccess()
			{
				registerAuthenticators(parameters);
				initialised = true;
				callback.onUafInitialiseComplete();
			}

			@Override
			public void onAuthenticatorSdkInitFailure(Throwable t)
			{
				ErrorLogger.error("Authenticator SDK initialisation failed: " + t.getMessage());
				callback.onUafInitialiseFailed(Error.UNEXPECTED_ERROR.getCode(), t.getMessage());
			}
		});
	}

	private void registerAuthenticators(Bundle parameters)
	{
		if (parameters == null)
		{
			return;
		}
		for (String name : parameters.keySet())
		{
			if (!name.startsWith(AAID_PARAMETER_PREFIX))
			{
				continue;
			}
			String aaid = name.substring(AAID_PARAMETER_PREFIX.length());
			try
			{
				com.qualevik.sdk.authenticator.Authenticator.Factor factor =
						com.qualevik.sdk.authenticator.Authenticator.Factor.valueOf(parameters.getString(name));
				com.qualevik.sdk.authenticator.Authenticator authenticator = AuthenticatorFactory.getAuthenticator(factor);
				if (authenticator == null)
				{
					authenticator = AuthenticatorFactory.getAdosAuthenticator(factor);
				}
				if (authenticator != null)
				{
					AuthenticatorRegistry.getInstance().register(
							new AuthenticatorInfo(aaid, authenticator.getName(), authenticator.getDescription()), authenticator);
				}
				else
				{
					ErrorLogger.log("No authenticator on this device for " + aaid + " (" + factor + ")");
				}
			}
			catch (IllegalArgumentException e)
			{
				ErrorLogger.error("Unknown authenticator factor for " + aaid + ": " + parameters.getString(name));
			}
		}
	}

	@Override
	public boolean isInitialised()
	{
		return initialised;
	}

	@Override
	public void discover(IUafDiscoverCallback callback)
	{
		if (!initialised)
		{
			callback.onUafDiscoverFailed(Error.UNEXPECTED_ERROR.getCode(), "The FIDO client is not initialised.");
			return;
		}
		callback.onUafDiscoverComplete(new DiscoveryData(AuthenticatorRegistry.getInstance().getAvailableAuthenticators()));
	}

	// Registration

	@Override
	public void register(String uafRequest, final IUafRegistrationExCallback callback)
	{
		final RegistrationRequest request;
		final String appID;
		try
		{
			UafProtocolMessageBase[] messages = UafMessageUtils.validateUafMessage(uafRequest,
					UafMessageUtils.OpDirection.Request, Operation.Reg, true);
			request = (RegistrationRequest) messages[UafMessageUtils.getMostPreferredMessageIndex(messages)];
			UafMessageUtils.processOneShotMessage(request);
			appID = appIdOf(request);
		}
		catch (UafProcessingException e)
		{
			callback.onUafRegistrationFailed(e.getError());
			return;
		}

		Authenticator[][] sets = allowedSets(request.policy, null, appID);
		if (sets.length == 0)
		{
			callback.onUafRegistrationFailed(Error.NO_SUITABLE_AUTHENTICATOR);
			return;
		}

		callback.chooseAuthenticator(sets, new IChooseAuthenticatorCallback()
		{
			@Override
			public void onChooseAuthenticatorComplete(Authenticator[] chosen)
			{
				if (chosen == null || chosen.length == 0)
				{
					callback.onUafRegistrationFailed(Error.USER_CANCELLED);
					return;
				}
				try
				{
					String fcParams = UafMessageUtils.createFinalChallenge(appID, request.challenge, gson);
					registerNext(chosen, 0, request, appID, fcParams, new ArrayList<AuthenticatorAssertion>(),
							new ArrayList<Registration>(), callback);
				}
				catch (Exception e)
				{
					ErrorLogger.error(ErrorLogger.stackTraceOf(e));
					callback.onUafRegistrationFailed(errorOf(e));
				}
			}

			@Override
			public void onChooseAuthenticatorFailed(String message)
			{
				ErrorLogger.log("Authenticator choice failed: " + message);
				callback.onUafRegistrationFailed(Error.USER_CANCELLED);
			}
		});
	}

	private void registerNext(final Authenticator[] chosen, final int index, final RegistrationRequest request,
							  final String appID, final String fcParams, final List<AuthenticatorAssertion> assertions,
							  final List<Registration> registrations, final IUafRegistrationExCallback callback) throws Exception
	{
		if (index == chosen.length)
		{
			RegistrationResponse response = new RegistrationResponse();
			response.header = responseHeader(request.header, appID);
			response.fcParams = fcParams;
			response.assertions = assertions.toArray(new AuthenticatorAssertion[0]);
			String json = gson.toJson(new RegistrationResponse[] { response });
			synchronized (pendingRegistrations)
			{
				pendingRegistrations.put(json, registrations);
			}
			callback.onUafRegistrationComplete(json);
			return;
		}

		final Authenticator metadata = chosen[index];
		final com.qualevik.sdk.authenticator.Authenticator sdkAuthenticator = sdkAuthenticatorFor(metadata.getAaid());
		sdkAuthenticator.register(UUID.randomUUID().toString(), new Bundle(), new com.qualevik.sdk.authenticator.Authenticator.AuthenticatorCallback()
		{
			@Override
			public void onVerificationAttemptFailed(com.qualevik.sdk.authenticator.Authenticator authenticator, Bundle result)
			{
				// The capture screen lets the user try again.
			}

			@Override
			public void onAuthenticateComplete(com.qualevik.sdk.authenticator.Authenticator authenticator, String[] keys)
			{
				callback.onUafRegistrationFailed(Error.UNEXPECTED_ERROR);
			}

			@Override
			public void onRegisterComplete(com.qualevik.sdk.authenticator.Authenticator authenticator, String keyRef)
			{
				try
				{
					Registration registration = new Registration();
					registration.appID = appID;
					registration.aaid = metadata.getAaid();
					registration.keyID = UafMessageUtils.uafEncodeKeyId(SecureRandomBytes.generate(32));
					registration.keyRef = keyRef;
					registration.keyStoreType = authenticator.getExtensions().getString("keyStoreType");
					registration.userName = request.username;
					registrations.add(registration);
					assertions.add(registrationAssertion(authenticator, registration, fcParams));
					registerNext(chosen, index + 1, request, appID, fcParams, assertions, registrations, callback);
				}
				catch (Exception e)
				{
					ErrorLogger.error(ErrorLogger.stackTraceOf(e));
					callback.onUafRegistrationFailed(errorOf(e));
				}
			}

			@Override
			public void onFailed(com.qualevik.sdk.authenticator.Authenticator authenticator, int errorCode, String msg)
			{
				ErrorLogger.error("Registration capture failed: " + errorCode + " " + msg);
				callback.onUafRegistrationFailed(errorCode == ErrorCodes.ERROR_CANCELED ? Error.USER_CANCELLED : new Error(Error.UNEXPECTED_ERROR.getCode(), msg));
			}
		});
	}

	private AuthenticatorAssertion registrationAssertion(com.qualevik.sdk.authenticator.Authenticator authenticator,
														 Registration registration, String fcParams) throws Exception
	{
		byte[] publicKey = authenticator.getPublicKey(registration.keyRef, registration.keyStoreType);
		byte[] krd = new UafAssertionBuilder()
				.put(UafAssertionBuilder.TAG_AAID, registration.aaid.getBytes("UTF-8"))
				.put(UafAssertionBuilder.TAG_ASSERTION_INFO, UafAssertionBuilder.assertionInfo(AUTHENTICATOR_VERSION, 1, true))
				.put(UafAssertionBuilder.TAG_FINAL_CHALLENGE_HASH, sha256(fcParams.getBytes("UTF-8")))
				.put(UafAssertionBuilder.TAG_KEYID, UafMessageUtils.decodeBase64URL(registration.keyID))
				.put(UafAssertionBuilder.TAG_COUNTERS, UafAssertionBuilder.concat(UafAssertionBuilder.uint32(0), UafAssertionBuilder.uint32(0)))
				.put(UafAssertionBuilder.TAG_PUB_KEY, publicKey)
				.toByteArray();
		byte[] krdTlv = new UafAssertionBuilder().put(UafAssertionBuilder.TAG_UAFV1_KRD, krd).toByteArray();
		// Surrogate basic attestation: the new key signs its own registration data.
		byte[] signature = authenticator.sign(registration.keyRef, registration.keyStoreType, krdTlv);
		if (signature == null)
		{
			throw new IllegalStateException("The authenticator did not sign the registration.");
		}
		byte[] attestation = new UafAssertionBuilder().put(UafAssertionBuilder.TAG_SIGNATURE, signature).toByteArray();
		byte[] assertion = new UafAssertionBuilder().put(UafAssertionBuilder.TAG_UAFV1_REG_ASSERTION,
				UafAssertionBuilder.concat(krdTlv,
						new UafAssertionBuilder().put(UafAssertionBuilder.TAG_ATTESTATION_BASIC_SURROGATE, attestation).toByteArray()))
				.toByteArray();
		AuthenticatorAssertion result = new AuthenticatorAssertion();
		result.assertionScheme = "UAFV1TLV";
		result.assertion = UafMessageUtils.encodeBase64URLSafeString(assertion);
		return result;
	}

	// Authentication

	@Override
	public void authenticate(String uafRequest, final AuthenticationCallback callback)
	{
		final AuthenticationRequest request;
		final String appID;
		try
		{
			UafProtocolMessageBase[] messages = UafMessageUtils.validateUafMessage(uafRequest,
					UafMessageUtils.OpDirection.Request, Operation.Auth, true);
			request = (AuthenticationRequest) messages[UafMessageUtils.getMostPreferredMessageIndex(messages)];
			UafMessageUtils.processOneShotMessage(request);
			appID = appIdOf(request);
		}
		catch (UafProcessingException e)
		{
			callback.onUafAuthenticationFailed(e.getError());
			return;
		}

		final List<Registration> candidates = new ArrayList<>();
		Set<String> userNames = new LinkedHashSet<>();
		for (Registration registration : loadRegistrations())
		{
			if (registration.appID.equals(appID) && policyAllows(request.policy, registration.aaid, registration.keyID))
			{
				candidates.add(registration);
				userNames.add(registration.userName);
			}
		}
		if (candidates.isEmpty())
		{
			callback.onUafAuthenticationFailed(Error.NO_SUITABLE_AUTHENTICATOR);
			return;
		}

		AccountInfo[] accounts = new AccountInfo[userNames.size()];
		int i = 0;
		for (String userName : userNames)
		{
			accounts[i++] = new AccountInfo(userName);
		}
		callback.chooseAccount(accounts, new IChooseAccountCallback()
		{
			@Override
			public void onChooseAccountComplete(AccountInfo account)
			{
				List<Registration> forAccount = new ArrayList<>();
				for (Registration registration : candidates)
				{
					if (account != null && registration.userName.equals(account.getUserName()))
					{
						forAccount.add(registration);
					}
				}
				chooseAuthenticatorsForAuthentication(request, appID, forAccount, callback);
			}

			@Override
			public void onChooseAccountFailed(String message)
			{
				ErrorLogger.log("Account choice failed: " + message);
				callback.onUafAuthenticationFailed(Error.USER_CANCELLED);
			}
		});
	}

	private void chooseAuthenticatorsForAuthentication(final AuthenticationRequest request, final String appID,
													   final List<Registration> registrations, final AuthenticationCallback callback)
	{
		final Map<String, Registration> byAaid = new HashMap<>();
		for (Registration registration : registrations)
		{
			byAaid.put(registration.aaid.toUpperCase(), registration);
		}
		Authenticator[][] sets = allowedSets(request.policy, byAaid.keySet(), appID);
		if (sets.length == 0)
		{
			callback.onUafAuthenticationFailed(Error.NO_SUITABLE_AUTHENTICATOR);
			return;
		}
		callback.chooseAuthenticator(sets, new IChooseAuthenticatorCallback()
		{
			@Override
			public void onChooseAuthenticatorComplete(final Authenticator[] chosen)
			{
				if (chosen == null || chosen.length == 0)
				{
					callback.onUafAuthenticationFailed(Error.USER_CANCELLED);
					return;
				}
				final List<Registration> chosenRegistrations = new ArrayList<>();
				for (Authenticator authenticator : chosen)
				{
					chosenRegistrations.add(byAaid.get(authenticator.getAaid().toUpperCase()));
				}
				if (request.transaction != null && request.transaction.length > 0)
				{
					callback.displayTransaction(request.transaction[0], new IDisplayTransactionCallback()
					{
						@Override
						public void onDisplayTransactionComplete()
						{
							startAuthentication(request, appID, chosenRegistrations, callback);
						}

						@Override
						public void onDisplayTransactionFailed(String message)
						{
							ErrorLogger.log("Transaction not confirmed: " + message);
							callback.onUafAuthenticationFailed(Error.USER_CANCELLED);
						}
					});
				}
				else
				{
					startAuthentication(request, appID, chosenRegistrations, callback);
				}
			}

			@Override
			public void onChooseAuthenticatorFailed(String message)
			{
				ErrorLogger.log("Authenticator choice failed: " + message);
				callback.onUafAuthenticationFailed(Error.USER_CANCELLED);
			}
		});
	}

	private void startAuthentication(AuthenticationRequest request, String appID, List<Registration> registrations,
									 AuthenticationCallback callback)
	{
		try
		{
			String fcParams = UafMessageUtils.createFinalChallenge(appID, request.challenge, gson);
			authenticateNext(registrations, 0, request, appID, fcParams, new ArrayList<AuthenticatorAssertion>(), callback);
		}
		catch (Exception e)
		{
			ErrorLogger.error(ErrorLogger.stackTraceOf(e));
			callback.onUafAuthenticationFailed(errorOf(e));
		}
	}

	private void authenticateNext(final List<Registration> registrations, final int index, final AuthenticationRequest request,
								  final String appID, final String fcParams, final List<AuthenticatorAssertion> assertions,
								  final AuthenticationCallback callback) throws Exception
	{
		if (index == registrations.size())
		{
			saveRegistrations(updatedCounters(registrations));
			AuthenticationResponse response = new AuthenticationResponse();
			response.header = responseHeader(request.header, appID);
			response.fcParams = fcParams;
			response.assertions = assertions.toArray(new AuthenticatorAssertion[0]);
			callback.onUafAuthenticationComplete(gson.toJson(new AuthenticationResponse[] { response }));
			return;
		}

		final Registration registration = registrations.get(index);
		com.qualevik.sdk.authenticator.Authenticator sdkAuthenticator = sdkAuthenticatorFor(registration.aaid);
		com.qualevik.sdk.authenticator.Authenticator.KeyInfo[] keyInfos = {
				new com.qualevik.sdk.authenticator.Authenticator.KeyInfo(registration.keyRef, registration.keyStoreType) };
		sdkAuthenticator.authenticate(keyInfos, new Bundle(), new com.qualevik.sdk.authenticator.Authenticator.AuthenticatorCallback()
		{
			@Override
			public void onVerificationAttemptFailed(com.qualevik.sdk.authenticator.Authenticator authenticator, Bundle result)
			{
				// The capture screen lets the user try again.
			}

			@Override
			public void onAuthenticateComplete(com.qualevik.sdk.authenticator.Authenticator authenticator, String[] keys)
			{
				try
				{
					registration.signCounter++;
					assertions.add(authenticationAssertion(authenticator, registration, request, fcParams));
					authenticateNext(registrations, index + 1, request, appID, fcParams, assertions, callback);
				}
				catch (Exception e)
				{
					ErrorLogger.error(ErrorLogger.stackTraceOf(e));
					callback.onUafAuthenticationFailed(errorOf(e));
				}
			}

			@Override
			public void onRegisterComplete(com.qualevik.sdk.authenticator.Authenticator authenticator, String key)
			{
				callback.onUafAuthenticationFailed(Error.UNEXPECTED_ERROR);
			}

			@Override
			public void onFailed(com.qualevik.sdk.authenticator.Authenticator authenticator, int errorCode, String msg)
			{
				ErrorLogger.error("Authentication capture failed: " + errorCode + " " + msg);
				callback.onUafAuthenticationFailed(errorCode == ErrorCodes.ERROR_CANCELED ? Error.USER_CANCELLED : new Error(Error.UNEXPECTED_ERROR.getCode(), msg));
			}
		});
	}

	private AuthenticatorAssertion authenticationAssertion(com.qualevik.sdk.authenticator.Authenticator authenticator,
														   Registration registration, AuthenticationRequest request,
														   String fcParams) throws Exception
	{
		boolean withTransaction = request.transaction != null && request.transaction.length > 0;
		byte[] transactionHash = withTransaction
				? sha256(UafMessageUtils.decodeBase64URL(request.transaction[0].content)) : new byte[0];
		byte[] signedData = new UafAssertionBuilder()
				.put(UafAssertionBuilder.TAG_AAID, registration.aaid.getBytes("UTF-8"))
				.put(UafAssertionBuilder.TAG_ASSERTION_INFO,
						UafAssertionBuilder.assertionInfo(AUTHENTICATOR_VERSION, withTransaction ? 2 : 1, false))
				.put(UafAssertionBuilder.TAG_AUTHENTICATOR_NONCE, SecureRandomBytes.generate(8))
				.put(UafAssertionBuilder.TAG_FINAL_CHALLENGE_HASH, sha256(fcParams.getBytes("UTF-8")))
				.put(UafAssertionBuilder.TAG_TRANSACTION_CONTENT_HASH, transactionHash)
				.put(UafAssertionBuilder.TAG_KEYID, UafMessageUtils.decodeBase64URL(registration.keyID))
				.put(UafAssertionBuilder.TAG_COUNTERS, UafAssertionBuilder.uint32(registration.signCounter))
				.toByteArray();
		byte[] signedDataTlv = new UafAssertionBuilder().put(UafAssertionBuilder.TAG_UAFV1_SIGNED_DATA, signedData).toByteArray();
		byte[] signature = authenticator.sign(registration.keyRef, registration.keyStoreType, signedDataTlv);
		if (signature == null)
		{
			throw new IllegalStateException("The authenticator did not sign the assertion.");
		}
		byte[] assertion = new UafAssertionBuilder().put(UafAssertionBuilder.TAG_UAFV1_AUTH_ASSERTION,
				UafAssertionBuilder.concat(signedDataTlv,
						new UafAssertionBuilder().put(UafAssertionBuilder.TAG_SIGNATURE, signature).toByteArray()))
				.toByteArray();
		AuthenticatorAssertion result = new AuthenticatorAssertion();
		result.assertionScheme = "UAFV1TLV";
		result.assertion = UafMessageUtils.encodeBase64URLSafeString(assertion);
		return result;
	}

	// Server verdicts

	@Override
	public void notifyUafResult(String uafResponse, short statusCode)
	{
		List<Registration> registrations;
		synchronized (pendingRegistrations)
		{
			registrations = pendingRegistrations.remove(uafResponse);
		}
		if (registrations == null)
		{
			return;
		}
		if (statusCode == STATUS_OK)
		{
			List<Registration> all = loadRegistrations();
			for (Registration registration : registrations)
			{
				// A new key for the same user and authenticator replaces the old one.
				for (int i = all.size() - 1; i >= 0; i--)
				{
					Registration old = all.get(i);
					if (old.appID.equals(registration.appID) && old.aaid.equalsIgnoreCase(registration.aaid)
							&& old.userName.equals(registration.userName))
					{
						all.remove(i);
					}
				}
				all.add(registration);
			}
			saveRegistrations(all);
		}
		else
		{
			// The server refused the keys: they are removed from the authenticators.
			for (Registration registration : registrations)
			{
				try
				{
					sdkAuthenticatorFor(registration.aaid).deregister(registration.keyRef, registration.keyStoreType, true);
				}
				catch (Exception e)
				{
					ErrorLogger.error("Could not remove refused key: " + e.getMessage());
				}
			}
		}
	}

	// Helpers

	private String appIdOf(UafProtocolMessageBase request)
	{
		String appID = request.header.appID;
		return appID == null || appID.length() == 0 ? UafMessageUtils.getFacetId(context) : appID;
	}

	private OperationHeader responseHeader(OperationHeader requestHeader, String appID)
	{
		OperationHeader header = new OperationHeader();
		header.upv = requestHeader.upv;
		header.op = requestHeader.op;
		header.appID = appID;
		header.serverData = requestHeader.serverData;
		header.exts = requestHeader.exts;
		return header;
	}

	private com.qualevik.sdk.authenticator.Authenticator sdkAuthenticatorFor(String aaid)
	{
		AuthenticatorRegistry.Entry entry = AuthenticatorRegistry.getInstance().getEntry(aaid);
		if (entry == null)
		{
			throw new UafProcessingException(Error.NO_SUITABLE_AUTHENTICATOR);
		}
		return entry.getAuthenticator();
	}

	/**
	 * The authenticator sets the policy accepts and this device has; with registeredAaids given,
	 * only authenticators holding a registered key count.
	 */
	private Authenticator[][] allowedSets(Policy policy, Set<String> registeredAaids, String appID)
	{
		List<Authenticator[]> sets = new ArrayList<>();
		if (policy == null || policy.accepted == null)
		{
			return new Authenticator[0][];
		}
		for (MatchCriteria[] criteriaSet : policy.accepted)
		{
			List<Authenticator> set = new ArrayList<>();
			for (MatchCriteria criteria : criteriaSet)
			{
				Authenticator match = firstMatch(criteria, policy, registeredAaids);
				if (match == null)
				{
					set = null;
					break;
				}
				set.add(match);
			}
			if (set != null && !set.isEmpty())
			{
				sets.add(set.toArray(new Authenticator[0]));
			}
		}
		return sets.toArray(new Authenticator[0][]);
	}

	private Authenticator firstMatch(MatchCriteria criteria, Policy policy, Set<String> registeredAaids)
	{
		if (criteria.aaid == null)
		{
			return null;
		}
		for (String aaid : criteria.aaid)
		{
			if (isDisallowed(policy, aaid) || (registeredAaids != null && !registeredAaids.contains(aaid.toUpperCase())))
			{
				continue;
			}
			AuthenticatorRegistry.Entry entry = AuthenticatorRegistry.getInstance().getEntry(aaid);
			if (entry != null && entry.getAuthenticator().isSupported())
			{
				return entry.getInfo().toModel();
			}
		}
		return null;
	}

	private static boolean isDisallowed(Policy policy, String aaid)
	{
		if (policy.disallowed == null)
		{
			return false;
		}
		for (MatchCriteria criteria : policy.disallowed)
		{
			if (criteria.aaid != null)
			{
				for (String disallowed : criteria.aaid)
				{
					if (disallowed.equalsIgnoreCase(aaid))
					{
						return true;
					}
				}
			}
		}
		return false;
	}

	private static boolean policyAllows(Policy policy, String aaid, String keyID)
	{
		if (policy == null || policy.accepted == null || isDisallowed(policy, aaid))
		{
			return false;
		}
		for (MatchCriteria[] criteriaSet : policy.accepted)
		{
			for (MatchCriteria criteria : criteriaSet)
			{
				if (criteria.aaid == null)
				{
					continue;
				}
				for (String accepted : criteria.aaid)
				{
					if (accepted.equalsIgnoreCase(aaid) && (criteria.keyIDs == null || contains(criteria.keyIDs, keyID)))
					{
						return true;
					}
				}
			}
		}
		return false;
	}

	private static boolean contains(String[] values, String value)
	{
		for (String candidate : values)
		{
			if (candidate.equals(value))
			{
				return true;
			}
		}
		return false;
	}

	private static Error errorOf(Exception e)
	{
		return e instanceof UafProcessingException ? ((UafProcessingException) e).getError() : Error.UNEXPECTED_ERROR;
	}

	private static byte[] sha256(byte[] data) throws Exception
	{
		return MessageDigest.getInstance("SHA-256").digest(data);
	}

	private List<Registration> loadRegistrations()
	{
		String json = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(PREF_REGISTRATIONS, null);
		List<Registration> registrations = json == null ? null
				: gson.<List<Registration>>fromJson(json, new TypeToken<List<Registration>>() { }.getType());
		return registrations != null ? registrations : new ArrayList<Registration>();
	}

	private void saveRegistrations(List<Registration> registrations)
	{
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		prefs.edit().putString(PREF_REGISTRATIONS, gson.toJson(registrations)).apply();
	}

	/**
	 * All stored registrations, with the sign counters of the ones just used carried over.
	 */
	private List<Registration> updatedCounters(List<Registration> used)
	{
		List<Registration> all = loadRegistrations();
		for (Registration registration : all)
		{
			for (Registration current : used)
			{
				if (registration.keyID.equals(current.keyID))
				{
					registration.signCounter = current.signCounter;
				}
			}
		}
		return all;
	}
}
