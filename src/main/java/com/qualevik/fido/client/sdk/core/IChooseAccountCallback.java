package com.qualevik.fido.client.sdk.core;

import com.qualevik.fido.client.sdk.model.AccountInfo;

/**
 * The app's answer to a choice of accounts: the account it chose, or why it could not choose.
 */
public interface IChooseAccountCallback
{
	void onChooseAccountComplete(AccountInfo account);

	void onChooseAccountFailed(String message);
}
