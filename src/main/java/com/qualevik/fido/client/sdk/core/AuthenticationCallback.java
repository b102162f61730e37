package com.qualevik.fido.client.sdk.core;

import com.qualevik.fido.client.sdk.model.AccountInfo;
import com.qualevik.fido.client.sdk.model.Transaction;

/**
 * Callbacks of an authentication: account and authenticator choice, transaction display and
 * server data on the way, then the response message to send to the server, or the error.
 */
public interface AuthenticationCallback extends IChooseAuthenticator
{
	void chooseAccount(AccountInfo[] accounts, IChooseAccountCallback callback);

	void onServerData(String serverData, IServerDataAuthenticateCallback callback);

	void onChooseBackupAuthenticator(BackupAuthenticatorInfo backupAuthenticatorInfo);

	void displayTransaction(Transaction transaction, IDisplayTransactionCallback callback);

	void onUafAuthenticationFailed(Error error);

	void onUafAuthenticationComplete(String uafResponse);
}
