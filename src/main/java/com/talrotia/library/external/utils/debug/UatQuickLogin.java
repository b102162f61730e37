/*
 * Fetches a JSON list of test accounts from a remote endpoint and parses it with Gson into Account
 * objects. The result is kept in the shared volatile accounts array, and the raw JSON is cached in
 * the "UAT_QUICK_LOGIN" preferences for the next start. enableFeature sets prefs, wires the button
 * to a picker dialog that fills the username and password fields, and loads the cached list.
 * Before enableFeature has run, loadCachedJson returns null and saveCachedJson does nothing, so a
 * response that arrives earlier updates memory only.
 */
package com.talrotia.library.external.utils.debug;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import account.ConnectionUtils;

import com.talrotia.library.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import callback.ResultCallback;

/**
 * UAT auto login feature
 * <pre>
 * Usage:
 *
 * {@code
 * // update json to the latest version from Google Sheets
 * UatQuickLogin.asyncUpdateLatestAccounts();
 *
 * // add a OnClickListener to open a dialog for choosing UAT accounts
 * UatQuickLogin.enableFeature(context, optionsView, usernameField, passwordField);
 * }
 * </pre>
 */
public abstract class UatQuickLogin {

	public static final boolean debugEnabled = false;
	private static final String ACTIVE_ACCOUNTS_URL = "https://script.google.com/macros/s/SCRIPT_ID_PLACEHOLDER/exec?action=uatAccounts";
	private static final Gson gson = new Gson();
	/**
	 * This class replaces the whole array rather than editing its elements, and volatile makes
	 * each replacement visible to other threads. It stays empty until a cached or fetched list
	 * parses.
	 */
	public static volatile Account[] accounts = new Account[0];
	private static SharedPreferences prefs;

	public static void asyncUpdateLatestAccounts() {
		asyncUpdateLatestAccounts(null);
	}

	public static void enableFeature(@NonNull Context context, @NonNull View openingDialogButton, @NonNull EditText usernameField, @NonNull EditText passwordField) {
		// activate the "UAT accounts" button, use its onClick to pop up a selection dialog
		prefs = context.getSharedPreferences("UAT_QUICK_LOGIN", Context.MODE_PRIVATE);
		ResultCallback<Account> callback = (account) -> fillCredentials(usernameField, passwordField, account);
		openingDialogButton.setOnClickListener((v) -> showAccountPicker(context, callback, v));

		// load local accounts, ready to display user
		String jsonString = loadCachedJson();

		// Gson returns null for null or empty input, so with no cache parsedAccounts is null and
		// the current accounts stay. Malformed JSON is caught in parseAccountsSafely and also
		// yields null.
		Account[] parsedAccounts = parseAccountsSafely(jsonString);

		if (parsedAccounts != null) {
			accounts = parsedAccounts;
		}
	}

	@Nullable
	static Account[] parseAccountsSafely(String jsonString) {
		try {
			// parse json into object
			return parseAccounts(jsonString);
		} catch (Exception e) {
			e.printStackTrace();

			return null;
		}
	}

	static Account[] parseAccounts(String jsonString) {
		return gson.fromJson(jsonString, Account[].class);
	}

	static String[] getAccountLabels() {
		String[] accountLabels = new String[accounts.length];

		for (int i = 0; i < accounts.length; i++) {
			accountLabels[i] = accounts[i].toString();
		}

		return accountLabels;
	}

	static String loadCachedJson() {
		if (prefs == null)
			return null;

		return prefs.getString("UAT_ACCOUNTS_JSON", null);
	}

	static void saveCachedJson(@NonNull String json) {
		if (prefs == null)
			return;

		prefs.edit().putString("UAT_ACCOUNTS_JSON", json).apply();
	}

	static void showAccountDialog(Context context, ResultCallback<Account> callback) {
		// An empty list shows a toast but still opens the dialog, so the reload button stays
		// reachable.
		if (accounts.length < 1) {
			Toast.makeText(context, "UAT accounts not loaded!", Toast.LENGTH_LONG).show();
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(context)
				.setTitle("UAT Accounts")
				.setItems(getAccountLabels(),
						(dialog, which) -> selectAccount(callback, dialog, which)
				);

		builder.setPositiveButton(
				"Reload from Google Sheets",
				(dialog, which) -> reloadAccounts(context, dialog, which)
		);

		builder.create().show();
	}

	public static void asyncUpdateLatestAccounts(@Nullable ResultCallback<String> resultCallback) {
		// Both wrappers forward to the caller's callback only when it is non-null, so passing null
		// makes the fetch silent on both success and failure.
		ResultCallback<String> responseToastCallback = msg -> forwardMessage(resultCallback, msg);
		ResultCallback<String> callback = status -> forwardStatus(resultCallback, status);

		ConnectionUtils.requestStringData(
			response -> handleAccountsResponse(resultCallback, callback, responseToastCallback, response),
			error -> forwardVolleyError(responseToastCallback, error),
			ACTIVE_ACCOUNTS_URL
		);
	}

	private static void handleAccountsResponse(@Nullable ResultCallback<String> resultCallback, ResultCallback<String> callback, ResultCallback<String> responseToastCallback, String response) {
		try {
			Account[] parsedAccounts = parseAccounts(response);

			// A null parse result, as from an empty body, is turned into an exception so it
			// reaches the same catch as malformed JSON. In both cases the previous accounts and
			// cache are kept.
			if (parsedAccounts == null) {
				throw new IllegalStateException("UAT accounts response was empty");
			}

			accounts = parsedAccounts;
			saveCachedJson(response); // save last fetch result for next restart

			if (resultCallback != null) {
				callback.accept("UAT accounts loaded! (" + accounts.length + " accounts)");
			}
		} catch (Exception e) {
			// Parse failures reach the same message path as network errors; e.getMessage() may be
			// null.
			responseToastCallback.accept(e.getMessage());
		}
	}

	private static void forwardVolleyError(ResultCallback<String> responseToastCallback, VolleyError error) {
		responseToastCallback.accept(error.getMessage());
	}

	private static void forwardStatus(@Nullable ResultCallback<String> resultCallback, String status) {
		if (resultCallback != null) {
			resultCallback.accept(status);
		}
	}

	private static void forwardMessage(@Nullable ResultCallback<String> resultCallback, String s) {
		if (resultCallback != null) {
			resultCallback.accept(s);
		}
	}

	private static void fillCredentials(EditText usernameField, EditText passwordField, Account account) {
		usernameField.setText(account.username);
		passwordField.setText(account.password);
	}

	private static void showAccountPicker(Context context, ResultCallback<Account> callback, View v) {
		showAccountDialog(context, callback);
	}

	private static void selectAccount(ResultCallback<Account> callback, DialogInterface dialog, int which) {
		callback.accept(accounts[which]);
	}

	private static void reloadAccounts(Context context, DialogInterface dialog, int which) {
		Toast.makeText(context, "Please wait while reloading...", Toast.LENGTH_SHORT).show();
		// Every result message from the fetch, success or failure, is shown as a long toast on the
		// given context.
		asyncUpdateLatestAccounts(resultMsg -> showToast(context, resultMsg));
	}

	private static void showToast(Context context, String resultMsg) {
		Toast.makeText(context, resultMsg, Toast.LENGTH_LONG).show();
	}

	public static class Account implements Serializable {

		/**
		 * Gson fills these three fields from the JSON keys tag, username and password; a missing
		 * key leaves its field null.
		 */
		@SerializedName("tag")
		@Expose
		public String tag;
		@SerializedName("username")
		@Expose
		public String username;
		@SerializedName("password")
		@Expose
		public String password;

		@Override
		public String toString() {
			String label = "\ud83d\udc64 " + username + "  \ud83d\udd11 " + password;

			// Untagged accounts show only the user and key line. For example, tag "Basic" puts
			// "Basic" on its own line above it, and a missing username shows as "null".
			if (tag != null) {
				label = (tag + "\n") + label; // move tag text to a new line
			}

			return label;
		}
	}
}
