/*
 * Validates and deserializes UAF protocol messages that arrive as JSON arrays, and adds helpers
 * for authenticator-set matching, one-shot extension injection, final-challenge building,
 * base64url conversion and facet ID derivation. validateUafMessage is the entry point. It first
 * parses the text into generic UafProtocolMessageBase objects to check every header, then parses
 * the same string again into the request or response class for the operation and runs checks for
 * that type. Validation failures are logged through ErrorLogger and raised as
 * UafProcessingException with an Error code, mostly PROTOCOL_ERROR. Supported versions, the
 * Android Context and the cached facet ID all come from the SdkContextHolder singleton, so it must
 * be set up before these methods run. A generated challenge starts with the same UTC timestamp
 * format that isOneShot parses, which links request validation to processOneShotMessage.
 */
package com.qualevik.fido.client.sdk.uaf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Base64;

import com.qualevik.fido.client.sdk.ados.AdosValues;
import com.qualevik.fido.client.sdk.crypto.SecureRandomBytes;
import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.core.context.SdkContextHolder;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.logging.ErrorLogger;
import com.qualevik.fido.client.sdk.util.Base64Decoder;
import com.qualevik.fido.client.sdk.util.PolicyChecks;
import com.qualevik.fido.client.sdk.util.StreamBase64Decoder;
import com.qualevik.fido.client.sdk.model.AuthenticationRequest;
import com.qualevik.fido.client.sdk.model.AuthenticationResponse;
import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.fido.client.sdk.model.ChannelBinding;
import com.qualevik.fido.client.sdk.model.DeregisterAuthenticator;
import com.qualevik.fido.client.sdk.model.DeregistrationRequest;
import com.qualevik.fido.client.sdk.model.Extension;
import com.qualevik.fido.client.sdk.model.FinalChallengeParams;
import com.qualevik.fido.client.sdk.model.Operation;
import com.qualevik.fido.client.sdk.model.Policy;
import com.qualevik.fido.client.sdk.model.RegistrationRequest;
import com.qualevik.fido.client.sdk.model.RegistrationResponse;
import com.qualevik.fido.client.sdk.model.Transaction;
import com.qualevik.fido.client.sdk.model.UafProtocolMessageBase;
import com.qualevik.fido.client.sdk.model.UafRequestWithPolicy;
import com.qualevik.fido.client.sdk.model.Version;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;
import java.util.TimeZone;

public class UafMessageUtils {

    /**
     * The Enum OpDirection.
     * 
     * <pre>
     * <b>Purpose:</b>
     * The direction of the uafMessage. Was the message a request or response.
     * </pre>
     *
     */
    public enum OpDirection {

        /**
         * Request makes the parsers deserialize into request classes and run their field checks
         * and the raw challenge-type check. Response only deserializes Reg and Auth messages into
         * response classes, with no further checks. Dereg messages are parsed as requests whatever
         * the direction.
         */
        Request, Response
    }

    /**
     * Parses a UAF message.
     * 
     * <pre>
     * <b>Purpose:</b>
     * Parses a UAF message. This will check
     * the format of the message to ensure it is a valid UAF
     * message.
     * </pre>
     * 
     * @param uafMessage
     *            The UAF Json message to parse.
     * @return An UafProtocolMessageBase that represents the uafMessage
     *         parameter
     * @throws UafProcessingException
     *             if the uafMessage is not a valid UAF message.
     */
    public static UafProtocolMessageBase[] validateUafMessage(String uafMessage,
            OpDirection msgDirection, Operation msgOp) {
        // Passing false means a null or empty challenge in a Reg or Auth request is rejected, not
        // replaced with a generated one.
        return validateUafMessage(uafMessage, msgDirection, msgOp, false );
    }

    /**
     * @param generateMissingChallenge if true, a challenge is generated and inserted into the message when the challenge is null or empty
     * @throws UafProcessingException if the uafMessage is not a valid UAF message.
     */
	public static UafProtocolMessageBase[] validateUafMessage(String uafMessage,
			OpDirection msgDirection, Operation msgOp, boolean generateMissingChallenge)
			throws UafProcessingException {
		ErrorLogger.debug("Perform generic UAF message parsing on message: " + uafMessage);
        // One Gson instance serves both the generic header pass and the operation-specific parse,
        // and both read the same raw string.
        Gson gson = new Gson();

        // Rejected before any parsing because the header pass needs a JSON array to work on.
        if (uafMessage == null || uafMessage.length() == 0) {
            ErrorLogger.error("uafMessage is null or empty");
            throw new UafProcessingException(Error.PROTOCOL_ERROR);
        }

        // A null msgOp means the operation is taken from the first message. Otherwise every
        // message must carry the operation that was passed in.
        Operation expectedOp = msgOp;
        try {
            UafProtocolMessageBase[] rawUafMessage;
            try {
                // This first pass only fills the header fields shared by all message types.
                // Operation-specific fields are read by the second parse at the end of the method.
                rawUafMessage = gson.fromJson(uafMessage,
                        UafProtocolMessageBase[].class);
            } catch (Exception e) {
                ErrorLogger.error("UAF Messages have an invalid structure.");
                ErrorLogger.error(ErrorLogger.stackTraceOf(e));
                throw new UafProcessingException(Error.PROTOCOL_ERROR);
            }

            // Records whether any entry, not every entry, has a supported version. Entries with
            // other versions are still header-checked and returned.
            boolean hasSupportedMessage = false;
            for (int i = 0; i < rawUafMessage.length; i++) {
                // Header and upv must exist on every entry before the checks below read their
                // fields.
                if (rawUafMessage[i].header == null) {
                    ErrorLogger.error("UAF Message with index " + i + " contains no header.");
                    throw new UafProcessingException(Error.PROTOCOL_ERROR);
                }

                if (rawUafMessage[i].header.upv == null) {
                    ErrorLogger.error("UAF Message with index " + i + " contains a header with no upv.");
                    throw new UafProcessingException(Error.PROTOCOL_ERROR);
                }

                // A null or empty appID passes here; an explicit JSON null is caught separately by
                // validateMessageHeader.
                validateAppId(rawUafMessage[i].header.appID);

                // serverData may be absent, but if present it must be at most 1536 characters.
                if (rawUafMessage[i].header.serverData != null) {
                    if (rawUafMessage[i].header.serverData.length() > 1536) {
                        ErrorLogger.error("Invalid serverData length: " + rawUafMessage[i].header.serverData.length());
                        throw new UafProcessingException(Error.PROTOCOL_ERROR);
                    }
                }

                // Checks entry i in the raw JSON tree. An appID written as explicit null is
                // rejected, and upv.major and upv.minor must be JSON numbers.
                validateMessageHeader(uafMessage, i);

                // If the version has not been found yet, then check this message
                // otherwise skip the validation
                if (!hasSupportedMessage){
                    // Is this version supported ?
                    List<Version> supportedVersions = SdkContextHolder.getInstance()
                            .getSupportedVersions();
                    // Both major and minor must be equal, so upv 1.1 does not match a supported
                    // 1.0.
                    for (Version version : supportedVersions) {
                        if (rawUafMessage[i].header.upv.major == version.major
                                && rawUafMessage[i].header.upv.minor == version.minor) {
                            hasSupportedMessage = true;
                            break;
                        }
                    }
                }

                // A null op is rejected before it can become expectedOp, so the switch in
                // parseMessagesByOperation never receives null.
                if (rawUafMessage[i].header.op == null) {
                    ErrorLogger.error("UAF Message with index " + i + " contains an unsupported operation.");
                    throw new UafProcessingException(Error.PROTOCOL_ERROR);
                }

                // Choose the first op as our expected / allowed op unless one was passed into the method
                if (expectedOp == null){
                    // Example: for ops [Reg, Auth] with msgOp null, expectedOp becomes Reg at
                    // index 0 and index 1 then fails the check below.
                    expectedOp = rawUafMessage[i].header.op;
                }

                if (rawUafMessage[i].header.op != expectedOp) {
                    ErrorLogger.error("UAF Message with index " + i + " is for an operation of type: " +
                            rawUafMessage[i].header.op + " rather than the expected type: " + expectedOp);
                    throw new UafProcessingException(Error.PROTOCOL_ERROR);
                }
            }

            // The UAF message contains no supported version
            if (!hasSupportedMessage) {
                // An empty array [] also ends here because the loop never runs, so it is reported
                // as UNSUPPORTED_VERSION, not PROTOCOL_ERROR.
                ErrorLogger.error("UAF Message contains no supported messages.");
                throw new UafProcessingException(Error.UNSUPPORTED_VERSION);
            }

        } catch (UafProcessingException e) {
            // Rethrown unchanged so its specific code, such as UNSUPPORTED_VERSION, is not
            // replaced by the generic handler below.
            throw e;
        } catch (Exception e) {
            // Any other runtime failure in the header pass becomes PROTOCOL_ERROR. Examples are a
            // null entry in the array, as in [null], or a null result from parsing.
            ErrorLogger.error("UAF Message is not valid. Reason: " + e.getMessage());
            throw new UafProcessingException(Error.PROTOCOL_ERROR);
        }

        // Parse the message now based on the operation found
        return parseMessagesByOperation(gson, msgDirection, expectedOp, uafMessage, generateMissingChallenge);
	}

	/**
	 * Takes the index to reach the same entry in the raw tree, and parses the whole string again
	 * on each call. Any exception inside, including those thrown by its own checks, is replaced by
	 * a new PROTOCOL_ERROR in the catch below.
	 */
	private static void validateMessageHeader(String uafMessage, int index) {
        try {
            // Drill down into the raw JSON message by hand
            JsonElement rootElement = new JsonParser().parse(uafMessage);
            JsonArray rootElementArray = rootElement.getAsJsonArray();
            JsonObject headerElement = rootElementArray.get(index).getAsJsonObject().get("header").getAsJsonObject();

            JsonElement appIdElement = headerElement.get("appID");
            // An appID key that is absent is allowed, but a key present with the JSON value null
            // is not.
            if (appIdElement != null && appIdElement.isJsonNull()) {
                ErrorLogger.error("appID is null.");
                throw new UafProcessingException(Error.PROTOCOL_ERROR);
            }

            // Get the UPV
            JsonObject upvElement = headerElement.get("upv").getAsJsonObject();

            JsonElement majorElement = upvElement.get("major");
            validateVersionField(majorElement, "major");

            JsonElement minorElement = upvElement.get("minor");
            validateVersionField(minorElement, "minor");

        } catch (Exception e) {
            ErrorLogger.error("Failed to parse Registration Request Message");
            ErrorLogger.error(ErrorLogger.stackTraceOf(e));
            throw new UafProcessingException(Error.PROTOCOL_ERROR);
        }
    }

    /**
     * The field must exist and be a JSON number, so the string "1" fails the isNumber check even
     * though it holds a digit.
     */
    private static void validateVersionField(JsonElement element, String fieldName){
        if (element == null){
            ErrorLogger.error(fieldName + " is null.");
            throw new UafProcessingException(Error.PROTOCOL_ERROR);
        }

        if (!element.isJsonPrimitive()){
            ErrorLogger.error(fieldName + " is not a JSON primitive.");
            throw new UafProcessingException(Error.PROTOCOL_ERROR);
        }

        if (!element.getAsJsonPrimitive().isNumber()) {
            ErrorLogger.error(fieldName + " is not a number.");
            throw new UafProcessingException(Error.PROTOCOL_ERROR);
        }
    }

    /**
     * Returns null for any Operation value that has no case here.
     */
    private static UafProtocolMessageBase[] parseMessagesByOperation(Gson gson, OpDirection direction, Operation op, String uafMessage, boolean generateMissingChallenge) throws UafProcessingException {
        UafProtocolMessageBase[] result = null;
        switch (op) {
        case Reg:
            result = parseRegistrationMessages(gson, direction, uafMessage, generateMissingChallenge);
            break;
        case Auth:
            result = parseAuthenticationMessages(gson, direction, uafMessage, generateMissingChallenge);
            break;
        case Dereg:
            result = parseDeregistrationMessages(gson, direction, uafMessage);
            break;
        default:
            break;
        }

        return result;
    }

    /**
     * Requests are checked one by one, which may write a generated challenge into the returned
     * objects, and then the raw JSON is checked so that each challenge is a JSON string. Responses
     * are only deserialized.
     */
    private static UafProtocolMessageBase[] parseRegistrationMessages(Gson gson,
                                                                      OpDirection msgDirection,
                                                                      String uafMessage,
                                                                      boolean generateMissingChallenge) throws UafProcessingException {
        UafProtocolMessageBase[] regMsg = null;
        if (msgDirection.equals(OpDirection.Request)) {
            try {
                regMsg = gson.fromJson(uafMessage, RegistrationRequest[].class);
            } catch (Exception e) {
                ErrorLogger.error("Failed to parse Registration Request Message");
                ErrorLogger.error(ErrorLogger.stackTraceOf(e));
                throw new UafProcessingException(Error.PROTOCOL_ERROR);
            }

            // The cast holds because regMsg was just built from RegistrationRequest[].class.
            for(RegistrationRequest request : (RegistrationRequest[])regMsg) {
                validateRegistrationRequest(request, generateMissingChallenge);
            }

            // Runs on the raw JSON after the typed checks because Gson's string mapping can accept
            // a JSON number or boolean as challenge text.
            validateChallengeTypes(uafMessage);

        } else {
            try {
                regMsg = gson.fromJson(uafMessage, RegistrationResponse[].class);
            } catch (Exception e) {
                ErrorLogger.error("Failed to parse Registration Response Message");
                ErrorLogger.error(ErrorLogger.stackTraceOf(e));
                throw new UafProcessingException(Error.PROTOCOL_ERROR);
            }
        }

        return regMsg;
    }

    /**
     * Same flow as parseRegistrationMessages, except that AuthenticationRequest checks
     * transactions instead of a username.
     */
    private static UafProtocolMessageBase[] parseAuthenticationMessages(Gson gson,
                                                                        OpDirection msgDirection,
                                                                        String uafMessage,
                                                                        boolean generateMissingChallenge) throws UafProcessingException {
        UafProtocolMessageBase[] authMsg = null;
        if (msgDirection.equals(OpDirection.Request)) {
            try {
                authMsg = gson.fromJson(uafMessage, AuthenticationRequest[].class);
            } catch (Exception e) {
                ErrorLogger.error("Failed to parse Authentication Request Message");
                ErrorLogger.error(ErrorLogger.stackTraceOf(e));
                throw new UafProcessingException(Error.PROTOCOL_ERROR);
            }

            for(AuthenticationRequest request : (AuthenticationRequest[])authMsg) {
                validateAuthenticationRequest(request, generateMissingChallenge);
            }

            validateChallengeTypes(uafMessage);

        } else {
            try {
                authMsg = gson.fromJson(uafMessage, AuthenticationResponse[].class);
            } catch (Exception e) {
                ErrorLogger.error("Failed to parse Authentication Response Message");
                ErrorLogger.error(ErrorLogger.stackTraceOf(e));
                throw new UafProcessingException(Error.PROTOCOL_ERROR);
            }
        }

        return authMsg;
    }

    /**
     * msgDirection is not read here. The input is deserialized as DeregistrationRequest[] and each
     * entry is validated.
     */
    private static UafProtocolMessageBase[] parseDeregistrationMessages(Gson gson,
                                                                        OpDirection msgDirection,
                                                                        String uafMessage) throws UafProcessingException {
        // Only Request messages exist for Dereg ops
        UafProtocolMessageBase[] deregMsg = null;
        try {
            deregMsg = gson.fromJson(uafMessage, DeregistrationRequest[].class);
        } catch (Exception e) {
            ErrorLogger.error("Failed to parse Deregistration Request Message");
            ErrorLogger.error(ErrorLogger.stackTraceOf(e));
            throw new UafProcessingException(Error.PROTOCOL_ERROR);
        }

        for(DeregistrationRequest request : (DeregistrationRequest[])deregMsg) {
            validateDeregistrationRequest(request);
        }

        return deregMsg;
    }

	/**
	 * Accepted values, in order: null or empty, then this app's own facet ID, then any value of at
	 * most 512 characters that starts with "https:". A value starting with "http:" fails the last
	 * check. The facet ID comparison calls getFacetId, so a failure there surfaces from this
	 * method as UNEXPECTED_ERROR.
	 */
	private static void validateAppId(String appID) {
		if(appID == null || appID.equals("")) {
			return;
		}
		if(appID.length() > 512) {
		    ErrorLogger.error("Invalid appID length: " + appID.length());
			throw new UafProcessingException(Error.PROTOCOL_ERROR);
		}
		if(appID.equals(getFacetId(SdkContextHolder.getInstance().getContext()))){
			return;
		}

		if (!appID.startsWith("https:")) {
		    ErrorLogger.error("Invalid appID");
			throw new UafProcessingException(Error.PROTOCOL_ERROR);
		}
	}

    /**
     * Mutates the request when it generates a challenge, so the caller sees the new value in the
     * array returned by validateUafMessage.
     */
    private static void validateRegistrationRequest(RegistrationRequest request, boolean generateMissingChallenge) throws UafProcessingException {
        ErrorLogger.debug("Validate registration request.");
        if (request.header == null) {
            ErrorLogger.error("Missing header");
            throw new UafProcessingException(Error.PROTOCOL_ERROR);
        }

        // With generation on, only a null or empty challenge is replaced. A challenge that is
        // present must still pass validateChallenge.
        if (generateMissingChallenge) {
            if (request.challenge == null || request.challenge.length() == 0){
                // The generated value is a UTC timestamp plus random text, which isOneShot later
                // recognises as a one-shot challenge.
                request.challenge = generateChallenge();
            }else{
                validateChallenge(request.challenge);
            }
        } else {
            validateChallenge(request.challenge);
        }

        // The username must be 1 to 128 characters long; null and empty are both rejected.
        if (request.username == null || request.username.length() == 0) {
            ErrorLogger.error("Missing or empty username");
            throw new UafProcessingException(Error.PROTOCOL_ERROR);
        }
        if (request.username.length() > 128){
            ErrorLogger.error("Invalid username length: " + request.username.length());
            throw new UafProcessingException(Error.PROTOCOL_ERROR);
        }

        // Only the presence of policy and policy.accepted is checked here. Their contents are
        // checked separately by validateUafPolicy.
        if (request.policy == null) {
            ErrorLogger.error("Missing policy");
            throw new UafProcessingException(Error.PROTOCOL_ERROR);
        }

        if (request.policy.accepted == null) {
            ErrorLogger.error("Missing policy accepted field");
            throw new UafProcessingException(Error.PROTOCOL_ERROR);
        }
    }

    /**
     * Produces the form yyyy-MM-ddTHH:mm:ss.SSS+0000, then "__", then 11 base64url characters.
     * Eight random bytes make 64 bits, which is 11 characters without padding. Because the zone is
     * UTC, the Z pattern prints +0000.
     */
    private static String generateChallenge(){
        // Timestamp followed by "__" and a random base64url part
        TimeZone tz = TimeZone.getTimeZone("UTC");
        // Each call creates its own formatter, so this static method shares no SimpleDateFormat
        // state; that class is not thread-safe.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
        df.setTimeZone(tz);
        String isoDate = df.format(new Date());

        String random;
        try {
            // A failure in the random source becomes UNEXPECTED_ERROR, not PROTOCOL_ERROR, because
            // no message content is involved.
            random = encodeBase64URLSafeString(SecureRandomBytes.generate(8));
        } catch (Exception e) {
            ErrorLogger.error("Failed to generate random.");
            ErrorLogger.error(ErrorLogger.stackTraceOf(e));
            throw new UafProcessingException(Error.UNEXPECTED_ERROR);
        }

        return isoDate + "__" + random;
    }

    private static void validateAuthenticationRequest(AuthenticationRequest request, boolean generateMissingChallenge) throws UafProcessingException {
        ErrorLogger.debug("Validate authentication request.");
        if (request.header == null) {
            ErrorLogger.error("Missing header");
            throw new UafProcessingException(Error.PROTOCOL_ERROR);
        }

        if (generateMissingChallenge) {
            if (request.challenge == null || request.challenge.length() == 0){
                request.challenge = generateChallenge();
            }else{
                validateChallenge(request.challenge);
            }
        } else {
            validateChallenge(request.challenge);
        }

        // The transaction array is optional. When present, each entry needs non-empty content and
        // contentType, and the index in the log counts from 0. An empty array passes.
        if (request.transaction != null) {
            int count = 0;
            for (Transaction transaction : request.transaction) {
                if (transaction.content == null || transaction.content.length() == 0) {
                    ErrorLogger.error("Transaction with index " + count + " has missing or empty content");
                    throw new UafProcessingException(Error.PROTOCOL_ERROR);
                }
                if (transaction.contentType == null || transaction.contentType.length() == 0) {
                    ErrorLogger.error("Transaction with index " + count + " has missing or empty contentType");
                    throw new UafProcessingException(Error.PROTOCOL_ERROR);
                }
                count++;
            }
        }

        if (request.policy == null) {
            ErrorLogger.error("Missing policy");
            throw new UafProcessingException(Error.PROTOCOL_ERROR);
        }

        if (request.policy.accepted == null) {
            ErrorLogger.error("Missing policy accepted field");
            throw new UafProcessingException(Error.PROTOCOL_ERROR);
        }
    }

    /**
     * Checks each authenticator in turn. aaid and keyID must be non-null. A non-empty aaid must be
     * 9 characters of the form hex#hex. A non-empty keyID must be unpadded base64url of 32 or 36
     * bytes. An empty aaid needs an empty keyID and must be the only entry.
     */
    private static void validateDeregistrationRequest(DeregistrationRequest request) throws UafProcessingException {
        ErrorLogger.debug("Validate deregistration request.");
        if (request.header == null) {
            ErrorLogger.error("Missing header");
            throw new UafProcessingException(Error.PROTOCOL_ERROR);
        }

        if (request.authenticators == null){
            ErrorLogger.error("Missing authenticators");
            throw new UafProcessingException(Error.PROTOCOL_ERROR);
        }

        // At least one DeregisterAuthenticator is required.
        if (request.authenticators.length == 0){
            ErrorLogger.error("Empty authenticators structure");
            throw new UafProcessingException(Error.PROTOCOL_ERROR);
        }

        int count = 0;
        for (DeregisterAuthenticator auth : request.authenticators) {
            if (auth.aaid == null) {
                ErrorLogger.error("DeregisterAuthenticator with index " + count + " has missing aaid");
                throw new UafProcessingException(Error.PROTOCOL_ERROR);
            }

            // An empty aaid skips the format checks and is handled by the tuple check at the end
            // of the loop body.
            if (auth.aaid.length() > 0){
                // Nine characters fit four hex digits, a '#' and four more hex digits, for example
                // ABCD#0001.
                if (auth.aaid.length() != 9) {
                    ErrorLogger.error("DeregisterAuthenticator with index " + count + " has invalid aaid length");
                    throw new UafProcessingException(Error.PROTOCOL_ERROR);
                }

                try{
                    // validateAaid signals failure with RuntimeException, or with
                    // NumberFormatException from parsing the hex, and both become PROTOCOL_ERROR
                    // here.
                    validateAaid(auth.aaid);
                }catch(Exception e){
                    ErrorLogger.error("DeregisterAuthenticator with index " + count + " has invalid aaid");
                    throw new UafProcessingException(Error.PROTOCOL_ERROR);
                }
            }

            if (auth.keyID == null) {
                ErrorLogger.error("DeregisterAuthenticator with index " + count + " has missing keyID");
                throw new UafProcessingException(Error.PROTOCOL_ERROR);
            }

            if (auth.keyID.length() > 0){
                // The stream decoder runs only to confirm the text decodes. Its output in baos is
                // discarded, and the bytes are decoded again below with Android Base64.
                try {
                    Base64Decoder base64Decoder = new StreamBase64Decoder();
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    base64Decoder.decode(auth.keyID, baos);
                } catch(Exception e) {
                    ErrorLogger.error("DeregisterAuthenticator with index " + count + ": KeyID is not correctly base64 encoded.");
                    ErrorLogger.error(ErrorLogger.stackTraceOf(e));
                    throw new UafProcessingException(Error.PROTOCOL_ERROR);
                }

                // A keyID must be unpadded, so a trailing '=' is rejected even when the text would
                // otherwise decode.
                if (auth.keyID.endsWith("=")) {
                    ErrorLogger.error("DeregisterAuthenticator with index " + count + " has an invalid (padded) keyID");
                    throw new UafProcessingException(Error.PROTOCOL_ERROR);
                }

                byte[] keyIDBytes = decodeBase64URL(auth.keyID);

                // The decoded keyID must be 32 or 36 bytes long. In unpadded base64url that is 43
                // characters for 32 bytes and 48 characters for 36 bytes.
                if (keyIDBytes.length != 32 && keyIDBytes.length != 36) {
                    ErrorLogger.error("DeregisterAuthenticator with index " + count + " has invalid keyID length of " + keyIDBytes.length);
                    throw new UafProcessingException(Error.PROTOCOL_ERROR);
                }
            }

            // This applies to whichever entry has the empty aaid. A two-entry request with the
            // empty-aaid entry first fails on the first entry, and with it second fails on the
            // second entry.
            if(auth.aaid.equals("")){
                if(!auth.keyID.equals("")){
                    ErrorLogger.error("Invalid AAID / Key ID tuple in DeregistrationRequest with a Key ID and no AAID.");
                    throw new UafProcessingException(Error.PROTOCOL_ERROR);
                }
                if(request.authenticators.length > 1){
                    ErrorLogger.error("DeregistrationRequest contains a request contains more than one DeregisterAuthenticator even though the first DeregisterAuthenticator has an empty aaid and keyID.");
                    throw new UafProcessingException(Error.PROTOCOL_ERROR);
                }
            }

            count++;
        }
    }

	/**
	 * Validate the authenticator set.
	 * 
	 * @param chosenAuthenticators The chosen authenticators.
	 * @param allowedAuthenticationSets The allowed authentication sets.
	 * @throws UafProcessingException if the chosenAuthenticators is not
	 * in the allowedAuthenticationSets.
	 */
	public static void validateAuthenticatorSet(Authenticator[] chosenAuthenticators,
			Authenticator[][] allowedAuthenticationSets) {
		// Wraps the single set in a one-element outer array, so the NO_SUITABLE_AUTHENTICATOR
		// branch in validateAuthenticatorSets cannot fire from here.
		validateAuthenticatorSets(new Authenticator[][] { chosenAuthenticators },
				allowedAuthenticationSets);
	}
	
	/**
	 * Validate the set of authenticator sets.
	 * 
	 * @param chosenAuthenticatorSets The set of chosen authenticators.
	 * @param allowedAuthenticationSets The allowed authentication sets.
	 * @throws UafProcessingException if the chosenAuthenticatorSets is not
	 * in the allowedAuthenticationSets.
	 */
	public static void validateAuthenticatorSets(Authenticator[][] chosenAuthenticatorSets,
			Authenticator[][] allowedAuthenticationSets) {
		
		/*
		 * We must make sure that there aren't duplicate sets
		 * in the chosenAuthenticatorSets.
		 * 
		 * We also need to make sure that each aaid within the 
		 * chosen authenticator set array appears in the same order in the
		 * allowed authentication set in order to be considered a match.
		 */
		
		if(chosenAuthenticatorSets.length == 0) {
			// Only an empty outer array gets NO_SUITABLE_AUTHENTICATOR. Every other failure below
			// is PROTOCOL_ERROR.
			throw new UafProcessingException(Error.NO_SUITABLE_AUTHENTICATOR);
		}
		
		// Indices into allowedAuthenticationSets already claimed by an earlier chosen set. A later
		// chosen set that resolves to the same index counts as a duplicate.
		List<Integer> foundIndices = new ArrayList<Integer>();
		
		// Foreach set in the list of chosen authenticator sets
		for(Authenticator[] chosenAuthenticatorSet : chosenAuthenticatorSets) {
			
			/* See if the chosen authenticator set appears within the allowed
			 * authentication sets. */
			
			boolean authenticatorSetsMatch = false;
			// Declared outside the loop so the matched index survives the break and can be
			// recorded below.
			int i;
			// The search stops at the first matching allowed set, so identical chosen sets resolve
			// to the same index. Example: allowed [[A],[B]] and chosen [[A],[A]] give index 0
			// twice and fail as a duplicate, while chosen [[B],[A]] gives 1 then 0 and passes.
			for(i = 0; i < allowedAuthenticationSets.length; i++) {
				if(authenticatorSetsMatch(chosenAuthenticatorSet, 
						allowedAuthenticationSets[i])) {
					authenticatorSetsMatch = true;
					break;
				}
			}
			
			if(authenticatorSetsMatch) {
				
				// Check that the set has not been matched before
				if(foundIndices.contains(i)){
					ErrorLogger.error("Duplicate chosen authenticator set supplied to the SDK.");
					throw new UafProcessingException(Error.PROTOCOL_ERROR);
				}
				
				// contains(i) above autoboxes i to Integer, so the duplicate check compares index
				// values, not identities.
				foundIndices.add(i);
				
			}else{
				// The chosen authenticator set is not allowed
				ErrorLogger.error("A chosen authenticator set is not allowed by the SDK.");
				throw new UafProcessingException(Error.PROTOCOL_ERROR);
			}
		}
	}

    /**
     * @return true, if the chosenAuthenticators has the same aaid's and in the same
     * order as the authenticators.
     */
    private static boolean authenticatorSetsMatch(
            Authenticator[] authenticators,
            Authenticator[] chosenAuthenticators) {
        
        // Sets of different sizes never match. Otherwise only the aaid at each position is
        // compared, so [A,B] does not match [B,A], and other Authenticator fields are ignored.
        if(authenticators.length != chosenAuthenticators.length) {
            return false;
        }
        
        // Must contain matching aaid values in the same order
        for(int i = 0; i < authenticators.length; i++) {
            if(!authenticators[i].getAaid().equals(
                    chosenAuthenticators[i].getAaid())) {
                return false;
            }
        }
        
        return true;
    }



    /**
     * Supported versions are tried in the SDK's list order, and for each version the messages are
     * scanned from index 0, so list order sets preference. Example: supported [1.1, 1.0] with
     * message versions [1.0, 1.1] returns 1. Returns -1 when nothing matches. It reads header.upv
     * directly, which validateUafMessage guarantees is non-null.
     */
    public static int getMostPreferredMessageIndex(UafProtocolMessageBase[] uafMessages) {
        List<Version> supportedVersions = SdkContextHolder.getInstance().getSupportedVersions();

        for (Version version : supportedVersions) {
            for(int i = 0; i < uafMessages.length; i++) {
                if (uafMessages[i].header.upv.major == version.major &&
                        uafMessages[i].header.upv.minor == version.minor) {
                    return i;
                }
            }
        }

        return -1;
    }

    /**
     * Matches on the exact id string. A null exts array counts as having no extensions.
     */
    private static boolean hasExtension(UafProtocolMessageBase request, String id) {
        boolean result = false;

        if (request.header.exts == null) {
            return result;
        }

        for(Extension extension : request.header.exts) {
            if (extension.id.equals(id)) {
                result = true;
                break;
            }
        }

        return result;
    }

    /**
     * Added extensions go before existing ones in the rebuilt array, so existing [X] plus [D, K]
     * gives [D, K, X]. With nothing to add, the header is left untouched, including a null exts.
     */
    private static void appendExtensions(List<Extension> extensions, UafProtocolMessageBase request) {
        if (extensions == null || extensions.size() == 0) {
            return;
        }

        List<Extension> exts = new ArrayList<Extension>(extensions);

        if (request.header.exts != null) {
            Collections.addAll(exts, request.header.exts);
        }

        request.header.exts = exts.toArray(new Extension[exts.size()]);
    }

    /**
     * A challenge counts as one-shot when its leading part parses as a UTC timestamp in the
     * generateChallenge format. Trailing text such as the "__" random part is ignored because
     * parsing with a ParsePosition stops where the pattern ends.
     */
    public static boolean isOneShot(UafRequestWithPolicy request) {
        boolean result = false;

        if (request.challenge == null) {
            return result;
        }
        TimeZone tz = TimeZone.getTimeZone("UTC");
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
        df.setTimeZone(tz);
        ParsePosition pos = new ParsePosition(0);
        // This form of parse returns null on failure instead of throwing and leaves pos at 0, so
        // both conditions below reject a challenge that is not a timestamp.
        Date parsedDate = df.parse(request.challenge, pos);
        if (parsedDate != null && pos.getIndex() > 0) {
            result = true;
        }

        return result;
    }

    /**
     * Mutates the request header. Each of the three AdosValues entries is added only when the
     * header lacks that id and the value is non-null, so extensions already present keep their
     * data and are not duplicated.
     */
    public static void processOneShotMessage(UafRequestWithPolicy request) {
        // OneShot transactions. Only applies where the policy check passes and the challenge is a timestamp
        if (PolicyChecks.isPolicyEnabled(request) && isOneShot(request)) {

            List<Extension> additionalExtensions = new ArrayList<Extension>();

            if(!hasExtension(request, "com.qualevik.sdk.ados.decChain")) {
                String decChain = AdosValues.getDecChain();
                if (decChain != null) {
                    Extension dcExtension = new Extension();
                    dcExtension.id = "com.qualevik.sdk.ados.decChain";
                    dcExtension.data = decChain;
                    additionalExtensions.add(dcExtension);
                }
            }

            if(!hasExtension(request, "com.qualevik.sdk.ados.dekId")) {
                String dekId = AdosValues.getDekId();
                if (dekId != null) {
                    Extension dekIdExtension = new Extension();
                    dekIdExtension.id = "com.qualevik.sdk.ados.dekId";
                    dekIdExtension.data = dekId;
                    additionalExtensions.add(dekIdExtension);
                }
            }

            if(!hasExtension(request, "com.qualevik.identityx.version")) {
                String adosVersion = AdosValues.getVersion();
                if (adosVersion != null) {
                    Extension adosExtension = new Extension();
                    adosExtension.id = "com.qualevik.identityx.version";
                    adosExtension.data = adosVersion;
                    additionalExtensions.add(adosExtension);
                }
            }

            // Does nothing when none of the three was added.
            appendExtensions(additionalExtensions, request);
        }
    }

    /**
     * Checks if any authentication messages contain confirmation OTP extension.
     * @return true if confirmation OTP extension found
     */
    public static boolean authRequestContainsConfirmationOTP(String uafMessage) {
        boolean foundConfOTPExt = false;

        // Runs full request validation, so an invalid message throws instead of returning false.
        // Only the first request's extensions are inspected, and the data must equal "true"
        // ignoring case.
        AuthenticationRequest[] authRequests = (AuthenticationRequest[]) UafMessageUtils
                .validateUafMessage(uafMessage, UafMessageUtils.OpDirection.Request, Operation.Auth);

        if (authRequests != null && authRequests.length > 0) {
            if (authRequests[0].header.exts != null) {
                for (Extension e : authRequests[0].header.exts) {
                    if (e.id.equals("com.qualevik.sdk.otpEnabled")   && e.data.equalsIgnoreCase("true")) {
                        foundConfOTPExt = true;
                        break;
                    }
                }
            }
        }

        return foundConfOTPExt;
    }

    /**
     * Serializes appID, this app's facet ID, the server challenge and an empty ChannelBinding to
     * JSON, then encodes that JSON as base64url with padding. The keyIDs and challenges elsewhere
     * here are unpadded. The caller's Gson settings shape the JSON.
     */
    public static String createFinalChallenge(String appId, String serverChallenge, Gson gson) throws Exception {
        FinalChallengeParams finalChallengeParams = new FinalChallengeParams();
        finalChallengeParams.appID = appId;
        finalChallengeParams.facetID = UafMessageUtils.getFacetId(SdkContextHolder.getInstance().getContext());
        finalChallengeParams.challenge = serverChallenge;
        finalChallengeParams.channelBinding = new ChannelBinding(); // No channel binding
        return UafMessageUtils.encodeBase64URLSafeStringWithPadding(gson.toJson(finalChallengeParams).getBytes());
    }

    /**
     * Checks presence, then encoding, then size: the decoded challenge must be 8 to 64 bytes. For
     * example, 11 unpadded characters decode to 8 bytes and pass, while 10 decode to 7 and fail.
     */
    private static void validateChallenge(String challenge){
        if (challenge == null || challenge.length() == 0){
            ErrorLogger.error("Missing challenge");
            throw new UafProcessingException(Error.PROTOCOL_ERROR);
        }

        try {
            Base64Decoder base64Decoder = new StreamBase64Decoder();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            base64Decoder.decode(challenge, baos);
        } catch(Exception e) {
            ErrorLogger.error("Challenge is not correctly base64 encoded.");
            ErrorLogger.error(ErrorLogger.stackTraceOf(e));
            throw new UafProcessingException(Error.PROTOCOL_ERROR);
        }

        byte[] challengeBytes = decodeBase64URL(challenge);
        if (challengeBytes.length < 8 || challengeBytes.length > 64){
            ErrorLogger.error("Invalid challenge length: " + challengeBytes.length);
            throw new UafProcessingException(Error.PROTOCOL_ERROR);
        }
    }

    /**
     * Looks only at each entry's top-level challenge. A missing challenge, a JSON null, an object
     * or an array is not rejected by this method. Errors from inside the try are wrapped again by
     * the catch as PROTOCOL_ERROR.
     */
    private static void validateChallengeTypes(String uafMessage) {
        try {
            // Drill down into the raw JSON message by hand
            JsonElement rootElement = new JsonParser().parse(uafMessage);
            JsonArray rootElementArray = rootElement.getAsJsonArray();

            for (JsonElement element: rootElementArray) {
                JsonElement challenge = element.getAsJsonObject().get("challenge");
                if (challenge != null){
                    if (challenge.isJsonPrimitive()){

                        if (!challenge.getAsJsonPrimitive().isString() ) {
                            ErrorLogger.error("Challenge is not a string.");
                            throw new UafProcessingException(Error.PROTOCOL_ERROR);
                        }
                    }
                }
            }
        } catch (Exception e) {
            ErrorLogger.error("Failed to parse Request Message");
            ErrorLogger.error(ErrorLogger.stackTraceOf(e));
            throw new UafProcessingException(Error.PROTOCOL_ERROR);
        }
    }

    /**
     * Splits on '#' and needs exactly two parts. StringTokenizer drops empty tokens, so "#ABCD"
     * yields one token and fails.
     */
    private static void validateAaid(String aaid){
        StringTokenizer strtok = new StringTokenizer(aaid, "#");
        if(strtok.countTokens() != 2){
            throw new RuntimeException("Invalid AAID");
        }
        String vendorId = strtok.nextToken();
        String modelId = strtok.nextToken();
        validateAaidPart(vendorId);
        validateAaidPart(modelId);
    }

    /**
     * Parses the part as hexadecimal, and the value must lie between 0 and 65535. Text that is not
     * hex throws NumberFormatException, which the deregistration check also turns into
     * PROTOCOL_ERROR.
     */
    private static void validateAaidPart(String str){
        int i = Integer.parseInt(str, 16);
        if(i < 0 || i > 65535){
            throw new RuntimeException("Invalid AAID");
        }
    }

    /**
     * Android's URL_SAFE decode uses '-' and '_' and throws IllegalArgumentException on malformed
     * input.
     */
    public static byte[] decodeBase64URL(String encoded){
        return Base64.decode(encoded, Base64.URL_SAFE);
    }

    /**
     * No line breaks, '-' and '_' in place of '+' and '/', and no '=' padding, so 32 bytes give 43
     * characters.
     */
    public static String encodeBase64URLSafeString(byte[] input) {
        return Base64.encodeToString(input, Base64.NO_WRAP | Base64.URL_SAFE | Base64.NO_PADDING);
    }

    public static String uafEncodeKeyId(byte[] keyId) {
        return encodeBase64URLSafeString(keyId);
    }

    /**
     * Encodes the string's bytes in the platform default charset, and uafDecodeKeyId reverses this
     * with the same charset.
     */
    public static String uafEncodeKeyId(String keyId) {
        return encodeBase64URLSafeString(keyId.getBytes());
    }

    public static String uafDecodeKeyId(String keyId) {
        return new String(decodeBase64URL(keyId));
    }

    /**
     * Same alphabet with '=' padding kept, so 32 bytes give 44 characters instead of 43.
     */
    public static String encodeBase64URLSafeStringWithPadding(byte[] input) {
        return Base64.encodeToString(input, Base64.NO_WRAP | Base64.URL_SAFE);
    }

    /**
     * The context is used only when no facet ID is cached in SdkContextHolder; after the first
     * success, the cached value is returned for any context. The result is "android:apk-key-hash:"
     * followed by the SHA-1 of the first signing certificate, and its 20 bytes give 27 characters.
     */
    public static String getFacetId(Context context) throws UafProcessingException {
        ErrorLogger.debug("Get facet ID");
        String facetId;
        // a bit of caching
        facetId = SdkContextHolder.getInstance().getCachedFacetId();
        if(facetId != null) {
            ErrorLogger.debug("Return cached Facet ID: " + facetId);
            return facetId;
        }

        ErrorLogger.debug("Calculate Facet ID");
        String packageName = context.getPackageName();
        try {
            // GET_SIGNATURES asks the package manager to fill packageInfo.signatures, and only
            // entry 0 is used below.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);

            //Get the signing certificate bytes of the APK
            byte[] bytes = packageInfo.signatures[0].toByteArray();
            InputStream input = new ByteArrayInputStream(bytes);

            //Convert this into an X509 Cert
            CertificateFactory cf   = CertificateFactory.getInstance("X509");
            // The signature bytes are parsed as an X.509 certificate, and the hash is taken over
            // its getEncoded form.
            X509Certificate cert = (X509Certificate)cf.generateCertificate(input);

            //Get the hash of the certificate
            final byte[] hashBytes = MessageDigest.getInstance("SHA1").digest(cert.getEncoded());
            // Uses the standard alphabet with '+' and '/', not the URL-safe alphabet used by the
            // other encoders in this class.
            facetId = "android:apk-key-hash:" + Base64.encodeToString(hashBytes, Base64.NO_PADDING | Base64.NO_WRAP);

            SdkContextHolder.getInstance().setCachedFacetId(facetId);
            ErrorLogger.debug("Return calculated Facet ID: " + facetId);
            return facetId;
        } catch (PackageManager.NameNotFoundException e) {
            ErrorLogger.error("Package manager name not found: " + e.getMessage());
            throw new UafProcessingException(Error.UNEXPECTED_ERROR);
        } catch (CertificateException e) {
            ErrorLogger.error("Android certificate has an unexpected format: " + e.getMessage());
            throw new UafProcessingException(Error.UNEXPECTED_ERROR);
        } catch (NoSuchAlgorithmException e) {
            ErrorLogger.error("Unhandled crypto algorithm error: " + e.getMessage());
            throw new UafProcessingException(Error.UNEXPECTED_ERROR);
        }
    }

	/**
	 * Parse and verify a UAF Authentication policy.
	 * <p>
	 * Returns the {@code Policy} instance corresponding to a UAF Authentication policy.
	 *
	 * @param policy The UAF Json policy to parse.
	 * @return A {@code Policy} instance which represents the <tt>policy</tt> string.
	 * @throws UafProcessingException if <tt>policy</tt> does not parse correctly.
     * @see #validateUafMessage(String, OpDirection, Operation)
	 */
	public static Policy validateUafPolicy(String policy) throws UafProcessingException {
		// A null policy throws NullPointerException, not UafProcessingException.
		if (policy == null){
			throw new NullPointerException("policy is null.");
		}

        ErrorLogger.debug("Validate policy: " + policy);

        Gson gson = new Gson();
		Policy result;
		try {
			result = gson.fromJson(policy, Policy.class);
		} catch (Exception e) {
			ErrorLogger.error("Failed to parse policy");
			ErrorLogger.error(ErrorLogger.stackTraceOf(e));
			throw new UafProcessingException(Error.PROTOCOL_ERROR);
		}

		// Gson returns null when the text holds no JSON value, for example an empty string.
		if (result == null) {
			ErrorLogger.error("Empty policy");
			throw new UafProcessingException(Error.PROTOCOL_ERROR);
		}

		if (result.accepted == null) {
		    ErrorLogger.error("Missing policy accepted field");
			throw new UafProcessingException(Error.PROTOCOL_ERROR);
		}

		// Only the first accepted set is checked for being non-empty; later sets are not
		// inspected. For example, both [] and [[]] fail.
		if (result.accepted.length == 0 || result.accepted[0].length == 0) {
		    ErrorLogger.error("Empty policy accepted field");
			throw new UafProcessingException(Error.PROTOCOL_ERROR);
		}

        return result;
	}

}
