package com.qualevik.fido.client.sdk.ui;

import com.qualevik.fido.client.sdk.core.IDisplayTransactionCallback;
import com.qualevik.fido.client.sdk.model.Transaction;

/**
 * Shows a transaction to the user and reports the outcome through the callback.
 */
public interface TransactionDisplayer
{
	void displayTransaction(Transaction transaction, IDisplayTransactionCallback callback);
}
