/*
 * Wraps one process-wide FIDO UAF client for the app's registration, login and quick-login flows,
 * and turns each SDK result into a call on a FidoOperationCallback. init must succeed first; until
 * the shared SDK reports itself initialised, every other operation ends at once with code 9999.
 * Each flow has two halves around a server round trip. The first half runs a UAF request from the
 * server and copies routing fields plus the UAF response into the object sent back. The second
 * half passes the server's response code to notifyUafResult and succeeds only on 1200. Login
 * chains both: doFidoAuthenticationForLogin2 closes the silent step and starts a second,
 * user-facing authentication.
 */
package com.telletro.biometric.r2fas.uap;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;

import com.qualevik.fido.client.sdk.core.AuthenticationCallback;
import com.qualevik.fido.client.sdk.core.BackupAuthenticatorInfo;
import com.qualevik.fido.client.sdk.core.FidoSdkFactory;
import com.qualevik.fido.client.sdk.core.IChooseAccountCallback;
import com.qualevik.fido.client.sdk.core.IChooseAuthenticatorCallback;
import com.qualevik.fido.client.sdk.core.IDisplayTransactionCallback;
import com.qualevik.fido.client.sdk.core.IFidoSdk;
import com.qualevik.fido.client.sdk.core.IServerDataAuthenticateCallback;
import com.qualevik.fido.client.sdk.core.IUafDiscoverCallback;
import com.qualevik.fido.client.sdk.core.IUafInitialiseCallback;
import com.qualevik.fido.client.sdk.core.IUafRegistrationExCallback;
import com.qualevik.fido.client.sdk.model.AccountInfo;
import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.fido.client.sdk.model.DiscoveryData;
import com.qualevik.fido.client.sdk.model.Transaction;
import com.qualevik.fido.client.sdk.ui.PagedUIAuthenticators;
import com.qualevik.fido.client.sdk.ui.TransactionDisplayer;
import com.telletro.biometric.r2fas.uap.authservice.ContinueLogin2DataReceive;
import com.telletro.biometric.r2fas.uap.authservice.ContinueLogin2DataSend;
import com.telletro.biometric.r2fas.uap.authservice.ContinueLoginDataReceive;
import com.telletro.biometric.r2fas.uap.authservice.ContinueLoginDataSend;
import com.telletro.biometric.r2fas.uap.authservice.ContinueQuickLoginDataReceive;
import com.telletro.biometric.r2fas.uap.authservice.ContinueQuickLoginDataSend;
import com.telletro.biometric.r2fas.uap.authservice.ContinueRegistrationDataReceive;
import com.telletro.biometric.r2fas.uap.authservice.ContinueRegistrationDataSend;
import com.telletro.biometric.r2fas.uap.authservice.StartLoginDataReceive;
import com.telletro.biometric.r2fas.uap.authservice.StartQuickLoginDataReceive;
import com.telletro.biometric.r2fas.uap.authservice.StartRegistrationDataReceive;

/**
 * Final class with static members only; all state lives in the shared _fidoSdk.
 */
public final class FidoOperation {

    /**
     * Server response code that counts as success; any other value makes a post-step fail with
     * that code.
     */
    private static final int UAF_STATUS_CODE_OK = 1200;
    private static final String LOG_TAG = "auth_log";
    /**
     * Set by init and read by every operation through isFidoSdkReady; never cleared, so a failed
     * init leaves an uninitialised instance here.
     */
    private static IFidoSdk _fidoSdk;

    // FIDO Registration
    public static void doFidoRegistration(@NonNull StartRegistrationDataReceive dataToSendSil,
                                          @NonNull final FidoOperationCallback<ContinueRegistrationDataSend> callback) {
        // Guard repeated at the start of each public operation: the SDK is never touched before
        // init has finished, and the caller gets code 9999 instead.
        if (!isFidoSdkReady()) {
            callback.operationException(new FidoOperationException(9999, "fido sdk not ready"));
            return;
        }

        // The registration continuation echoes the server's user id and both challenge links from
        // the start response, so the server can match the reply to its challenge.
        final ContinueRegistrationDataSend dataToReceiveSil = new ContinueRegistrationDataSend();
        dataToReceiveSil.setSrvUserId(dataToSendSil.getSrvUserId());
        dataToReceiveSil.setRegChalHref(dataToSendSil.getRegChalHref());
        dataToReceiveSil.setRegChalHrefSil(dataToSendSil.getRegChalHrefSil());

        // Runs asynchronously; the caller's callback fires later, from onUafRegistrationFailed or
        // onUafRegistrationComplete.
        _fidoSdk.register(dataToSendSil.getFidoRegReqMsgSil(), new IUafRegistrationExCallback() {
            // Server-data, paged UI and similar hooks are left empty, so the SDK gets no extra
            // data or UI from this class for them.
            @Override
            public void onServerData(String serverData, IServerDataAuthenticateCallback iServerDataAuthenticateCallback) {
            }

            @Override
            public void onPagedUIAuthenticatorsReady(PagedUIAuthenticators pagedUIAuthenticators) {
            }

            @Override
            public void chooseAuthenticator(Authenticator[][] authenticators, IChooseAuthenticatorCallback chooseAuthenticatorCallback) {
                // A null list fails the choice at once; the SDK then reports the registration
                // failure through onUafRegistrationFailed.
                if (authenticators == null) {
                    chooseAuthenticatorCallback.onChooseAuthenticatorFailed("no authenticator available for choosing");
                } else {
                    Log.d(LOG_TAG, "do fido registration (silent) choose authenticator:");
                    // Logs every candidate AAID by group and position for diagnostics before the
                    // selection loop.
                    for (int i = 0; i < authenticators.length; i++) {
                        for (int j = 0; j < authenticators[i].length; j++)
                            Log.d(LOG_TAG, "authenticator[" + i + "][" + j + "] > " + authenticators[i][j].getAaid());
                    }

                    // Picks the first group that holds exactly one authenticator whose AAID equals
                    // "D409#0602", ignoring case. For groups [[X], [Y(D409#0602), Z],
                    // [W(d409#0602)]], the second group is skipped because its length is 2, and
                    // the third is chosen. If no group matches, the choice is rejected.
                    boolean authenticatorFound = false;
                    for (Authenticator[] authenticator : authenticators) {
                        if (authenticator != null &&
                                authenticator.length == 1 &&
                                authenticator[0] != null &&
                                "D409#0602".equalsIgnoreCase(authenticator[0].getAaid())) {
                            authenticatorFound = true;
                            chooseAuthenticatorCallback.onChooseAuthenticatorComplete(authenticator);
                            break;
                        }
                    }
                    if (!authenticatorFound) {
                        chooseAuthenticatorCallback.onChooseAuthenticatorFailed("no matching authenticator for choosing");
                    }
                }
            }

            @Override
            public void onUafRegistrationFailed(com.qualevik.fido.client.sdk.core.Error error) {
                // A null SDK error still reaches the caller, as code 9999 with an empty message,
                // so the callback always fires.
                if (error != null) {
                    callback.operationException(new FidoOperationException(error.getCode(), error.getMessage()));
                } else {
                    callback.operationException(new FidoOperationException(9999, ""));
                }
            }

            @Override
            public void onUafRegistrationComplete(String uafResponse) {
                // The UAF response is added to the continuation object that was prepared before
                // register was called, then handed to the caller to forward to the server.
                dataToReceiveSil.setFidoRegRespMsgSil(uafResponse);
                callback.operationDone(dataToReceiveSil);
            }
        });
    }

    /**
     * Second half of registration. It needs the server's answer to the message from
     * doFidoRegistration and passes only the outcome on to the caller.
     */
    public static void doFidoPostRegistration(@NonNull ContinueRegistrationDataReceive dataReceivedSil,
                                              @NonNull final FidoOperationCallback<Void> callback) {
        if (!isFidoSdkReady()) {
            callback.operationException(new FidoOperationException(9999, "fido sdk not ready"));
            return;
        }

        // The SDK is told the outcome before the code is checked, so it learns about failures as
        // well. The code is narrowed to a short for this call, while the check below uses the long
        // value.
        _fidoSdk.notifyUafResult(dataReceivedSil.getFidoRegRespMsgSil(), dataReceivedSil.getFidoRespCodeSil().shortValue());
        // For example, a server code of 1498 becomes operationException(1498, server message), and
        // 1200 becomes operationDone(null).
        if (dataReceivedSil.getFidoRespCodeSil().longValue() != UAF_STATUS_CODE_OK) {
            callback.operationException(new FidoOperationException(dataReceivedSil.getFidoRespCodeSil().intValue(), dataReceivedSil.getFidoRespMsgSil()));
        } else {
            callback.operationDone(null);
        }
    }

    // FIDO Authentication
    public static void doFidoAuthenticationForLogin(@NonNull final String serviceUserId,
                                                    @NonNull StartLoginDataReceive dataReceivedSil,
                                                    @NonNull final FidoOperationCallback<ContinueLoginDataSend> callback) {
        if (!isFidoSdkReady()) {
            callback.operationException(new FidoOperationException(9999, "fido sdk not ready"));
            return;
        }

        // Built before authenticate so that the completion callback can fill it in later. It
        // carries the server's JWT and auth-request link, plus the user id supplied by the caller,
        // not one taken from the server.
        final ContinueLoginDataSend continueLoginDataSend = new ContinueLoginDataSend();
        continueLoginDataSend.setJwt(dataReceivedSil.getJwt());
        continueLoginDataSend.setSrvUserId(serviceUserId);
        continueLoginDataSend.setAuthReqHrefSil(dataReceivedSil.getAuthReqHrefSil());

        // Silent first login step. The account and authenticator choices are made in code, with no
        // UI, and transactions are not displayed.
        _fidoSdk.authenticate(dataReceivedSil.getFidoAuthReqMsgSil(), new AuthenticationCallback() {
            @Override
            public void chooseAccount(AccountInfo[] accounts, IChooseAccountCallback chooseAccountCallback) {
                // Account choice runs without user input. A null array is rejected, and otherwise
                // the first account whose user name equals serviceUserId, ignoring case, is
                // chosen.
                if (accounts == null) {
                    chooseAccountCallback.onChooseAccountFailed("no account available for choosing");
                } else {
                    Log.d(LOG_TAG, "do fido authentication (silent) choose account:");
                    for (int i = 0; i < accounts.length; i++) {
                        Log.d(LOG_TAG, "accountInfo[" + i + "] > " + accounts[i].getUserName());
                    }

                    boolean accountFound = false;
                    for (AccountInfo account : accounts) {
                        // Accounts without a user name are skipped. For serviceUserId "Alice",
                        // names ["bob", null, "ALICE", "alice"] give "ALICE", because the loop
                        // stops at the first match.
                        if (account.getUserName() != null && account.getUserName().equalsIgnoreCase(serviceUserId)) {
                            accountFound = true;
                            chooseAccountCallback.onChooseAccountComplete(account);
                            break;
                        }
                    }
                    // No match rejects the choice rather than falling back to some other account.
                    if (!accountFound) {
                        chooseAccountCallback.onChooseAccountFailed("no matching account for choosing");
                    }
                }
            }

            @Override
            public void onServerData(String serverData, IServerDataAuthenticateCallback iServerDataAuthenticateCallback) {
            }

            @Override
            public void onPagedUIAuthenticatorsReady(PagedUIAuthenticators pagedUIAuthenticators) {
            }

            // Backup-authenticator offers are ignored in this flow.
            @Override
            public void onChooseBackupAuthenticator(BackupAuthenticatorInfo backupAuthenticatorInfo) {
            }

            @Override
            public void chooseAuthenticator(Authenticator[][] authenticators, IChooseAuthenticatorCallback chooseAuthenticatorCallback) {
                if (authenticators == null) {
                    chooseAuthenticatorCallback.onChooseAuthenticatorFailed("no authenticator available for choosing");
                } else {
                    Log.d(LOG_TAG, "do fido authentication (silent) choose authenticator:");
                    for (int i = 0; i < authenticators.length; i++) {
                        for (int j = 0; j < authenticators[i].length; j++)
                            Log.d(LOG_TAG, "authenticator[" + i + "][" + j + "] > " + authenticators[i][j].getAaid());
                    }

                    // Same single-authenticator rule as in registration, with AAID "D409#0602", so
                    // login runs on the authenticator that was registered silently.
                    boolean authenticatorFound = false;
                    for (Authenticator[] authenticator : authenticators) {
                        if (authenticator != null &&
                                authenticator.length == 1 &&
                                authenticator[0] != null &&
                                "D409#0602".equalsIgnoreCase(authenticator[0].getAaid())) {
                            authenticatorFound = true;
                            chooseAuthenticatorCallback.onChooseAuthenticatorComplete(authenticator);
                            break;
                        }
                    }
                    if (!authenticatorFound) {
                        chooseAuthenticatorCallback.onChooseAuthenticatorFailed("no matching authenticator for choosing");
                    }
                }
            }

            @Override
            public void onUafAuthenticationFailed(com.qualevik.fido.client.sdk.core.Error error) {
                // Maps SDK errors to FidoOperationException in the same way as registration,
                // including the 9999 fallback for a null error.
                if (error != null) {
                    callback.operationException(new FidoOperationException(error.getCode(), error.getMessage()));
                } else {
                    callback.operationException(new FidoOperationException(9999, ""));
                }
            }

            @Override
            public void onUafAuthenticationComplete(String uafResponse) {
                // The UAF response goes into the object prepared before authenticate; the caller
                // then posts it to the server to continue login.
                continueLoginDataSend.setFidoAuthRespMsgSil(uafResponse);
                callback.operationDone(continueLoginDataSend);
            }

            // Left empty. The silent flow offers no display for a transaction, so any transaction
            // step gets no answer from this class.
            @Override
            public void displayTransaction(Transaction transaction, IDisplayTransactionCallback displayTransactionCallback) {
            }
        });
    }

    /**
     * Second login step. It first closes the silent step using the server's reply, then runs the
     * request that the same reply carries. That request is answered by a different authenticator,
     * and the transaction is shown to the user.
     */
    public static void doFidoAuthenticationForLogin2(@NonNull final String serviceUserId,
                                                     @NonNull ContinueLoginDataReceive dataReceived,
                                                     @NonNull final TransactionDisplayer transactionDisplayer,
                                                     @NonNull final FidoOperationCallback<ContinueLogin2DataSend> callback) {
        if (!isFidoSdkReady()) {
            callback.operationException(new FidoOperationException(9999, "fido sdk not ready"));
            return;
        }

        // The silent step's response and code are reported before anything else. On any code other
        // than 1200, the method returns and the second authentication never starts.
        _fidoSdk.notifyUafResult(dataReceived.getFidoAuthRespMsgSil(), dataReceived.getFidoRespCodeSil().shortValue());
        if (dataReceived.getFidoRespCodeSil().longValue() != UAF_STATUS_CODE_OK) {
            callback.operationException(new FidoOperationException(dataReceived.getFidoRespCodeSil().intValue(), dataReceived.getFidoRespMsgSil()));
            return;
        }

        // Only the auth-request link is carried into the next message. JWT and user id are not
        // copied in this step.
        final ContinueLogin2DataSend continueLogin2DataSend = new ContinueLogin2DataSend();
        continueLogin2DataSend.setAuthReqHref(dataReceived.getAuthReqHref());

        // Same account choice as the silent step, using the serviceUserId passed in.
        _fidoSdk.authenticate(dataReceived.getFidoAuthReqMsg(), new AuthenticationCallback() {
            @Override
            public void chooseAccount(AccountInfo[] accounts, IChooseAccountCallback chooseAccountCallback) {
                if (accounts == null) {
                    chooseAccountCallback.onChooseAccountFailed("no account available for choosing");
                } else {
                    Log.d(LOG_TAG, "do fido authentication choose account:");
                    for (int i = 0; i < accounts.length; i++) {
                        Log.d(LOG_TAG, "accountInfo[" + i + "] > " + accounts[i].getUserName());
                    }

                    boolean accountFound = false;
                    for (AccountInfo account : accounts) {
                        if (account.getUserName() != null && account.getUserName().equalsIgnoreCase(serviceUserId)) {
                            accountFound = true;
                            chooseAccountCallback.onChooseAccountComplete(account);
                            break;
                        }
                    }
                    if (!accountFound) {
                        chooseAccountCallback.onChooseAccountFailed("no matching account for choosing");
                    }
                }
            }

            @Override
            public void onServerData(String serverData, IServerDataAuthenticateCallback iServerDataAuthenticateCallback) {
            }

            @Override
            public void onPagedUIAuthenticatorsReady(PagedUIAuthenticators pagedUIAuthenticators) {
            }

            @Override
            public void onChooseBackupAuthenticator(BackupAuthenticatorInfo backupAuthenticatorInfo) {
            }

            @Override
            public void chooseAuthenticator(Authenticator[][] authenticators, IChooseAuthenticatorCallback chooseAuthenticatorCallback) {
                if (authenticators == null) {
                    chooseAuthenticatorCallback.onChooseAuthenticatorFailed("no authenticator available for choosing");
                } else {
                    Log.d(LOG_TAG, "do fido authentication choose authenticator:");
                    for (int i = 0; i < authenticators.length; i++) {
                        for (int j = 0; j < authenticators[i].length; j++)
                            Log.d(LOG_TAG, "authenticator[" + i + "][" + j + "] > " + authenticators[i][j].getAaid());
                    }

                    boolean authenticatorFound = false;
                    // The only rule difference from the silent flows: this step requires the AAID
                    // "D409#0102", again as the sole member of a group.
                    for (Authenticator[] authenticator : authenticators) {
                        if (authenticator != null &&
                                authenticator.length == 1 &&
                                authenticator[0] != null &&
                                "D409#0102".equalsIgnoreCase(authenticator[0].getAaid())) {
                            authenticatorFound = true;
                            chooseAuthenticatorCallback.onChooseAuthenticatorComplete(authenticator);
                            break;
                        }
                    }
                    if (!authenticatorFound) {
                        chooseAuthenticatorCallback.onChooseAuthenticatorFailed("no matching authenticator for choosing");
                    }
                }
            }

            @Override
            public void onUafAuthenticationFailed(com.qualevik.fido.client.sdk.core.Error error) {
                if (error != null) {
                    callback.operationException(new FidoOperationException(error.getCode(), error.getMessage()));
                } else {
                    callback.operationException(new FidoOperationException(9999, ""));
                }
            }

            @Override
            public void onUafAuthenticationComplete(String uafResponse) {
                continueLogin2DataSend.setFidoAuthRespMsg(uafResponse);
                callback.operationDone(continueLogin2DataSend);
            }

            // Transaction display is handed to the caller's TransactionDisplayer, which answers
            // the SDK through displayTransactionCallback.
            @Override
            public void displayTransaction(Transaction transaction, IDisplayTransactionCallback displayTransactionCallback) {
                transactionDisplayer.displayTransaction(transaction, displayTransactionCallback);
            }
        });
    }

    /**
     * Final login step. It reports the result of the doFidoAuthenticationForLogin2 exchange and
     * passes only its outcome on to the caller.
     */
    public static void doFidoPostAuthenticationForLogin(@NonNull ContinueLogin2DataReceive dataReceived,
                                                        @NonNull final FidoOperationCallback<Void> callback) {
        if (!isFidoSdkReady()) {
            callback.operationException(new FidoOperationException(9999, "fido sdk not ready"));
            return;
        }

        // Notify comes first, as in the other post-steps, so the SDK hears failures too.
        _fidoSdk.notifyUafResult(dataReceived.getFidoAuthRespMsg(), dataReceived.getFidoRespCode().shortValue());
        if (dataReceived.getFidoRespCode().longValue() != UAF_STATUS_CODE_OK) {
            callback.operationException(new FidoOperationException(dataReceived.getFidoRespCode().intValue(), dataReceived.getFidoRespMsg()));
            return;
        }

        // Success carries no data, which matches the Void callback type.
        callback.operationDone(null);
    }

    /**
     * Single-step login. It works like the silent step of doFidoAuthenticationForLogin, with the
     * same account rule and the same "D409#0602" authenticator rule. It reads non-"Sil" fields
     * from the start response and writes non-"Sil" fields to the continuation.
     */
    public static void doFidoAuthenticationForQuickLogin(@NonNull final String serviceUserId,
                                                         @NonNull StartQuickLoginDataReceive dataReceived,
                                                         @NonNull final FidoOperationCallback<ContinueQuickLoginDataSend> callback) {
        if (!isFidoSdkReady()) {
            callback.operationException(new FidoOperationException(9999, "fido sdk not ready"));
            return;
        }

        // Continuation object holding the JWT, the caller's user id and the auth-request link,
        // filled in with the UAF response on completion.
        final ContinueQuickLoginDataSend dataToSend = new ContinueQuickLoginDataSend();
        dataToSend.setJwt(dataReceived.getJwt());
        dataToSend.setSrvUserId(serviceUserId);
        dataToSend.setAuthReqHref(dataReceived.getAuthReqHref());

        _fidoSdk.authenticate(dataReceived.getFidoAuthReqMsg(), new AuthenticationCallback() {
            @Override
            public void chooseAccount(AccountInfo[] accounts, IChooseAccountCallback chooseAccountCallback) {
                if (accounts == null) {
                    chooseAccountCallback.onChooseAccountFailed("no account available for choosing");
                } else {
                    Log.d(LOG_TAG, "do fido authentication (silent) choose account:");
                    for (int i = 0; i < accounts.length; i++) {
                        Log.d(LOG_TAG, "accountInfo[" + i + "] > " + accounts[i].getUserName());
                    }

                    boolean accountFound = false;
                    for (AccountInfo account : accounts) {
                        if (account.getUserName() != null && account.getUserName().equalsIgnoreCase(serviceUserId)) {
                            accountFound = true;
                            chooseAccountCallback.onChooseAccountComplete(account);
                            break;
                        }
                    }
                    if (!accountFound) {
                        chooseAccountCallback.onChooseAccountFailed("no matching account for choosing");
                    }
                }
            }

            @Override
            public void onServerData(String serverData, IServerDataAuthenticateCallback iServerDataAuthenticateCallback) {
            }

            @Override
            public void onPagedUIAuthenticatorsReady(PagedUIAuthenticators pagedUIAuthenticators) {
            }

            @Override
            public void onChooseBackupAuthenticator(BackupAuthenticatorInfo backupAuthenticatorInfo) {
            }

            @Override
            public void chooseAuthenticator(Authenticator[][] authenticators, IChooseAuthenticatorCallback chooseAuthenticatorCallback) {
                if (authenticators == null) {
                    chooseAuthenticatorCallback.onChooseAuthenticatorFailed("no authenticator available for choosing");
                } else {
                    Log.d(LOG_TAG, "do fido authentication (silent) choose authenticator:");
                    for (int i = 0; i < authenticators.length; i++) {
                        for (int j = 0; j < authenticators[i].length; j++)
                            Log.d(LOG_TAG, "authenticator[" + i + "][" + j + "] > " + authenticators[i][j].getAaid());
                    }

                    // Same rule as the silent login, so quick login uses the silently registered
                    // authenticator.
                    boolean authenticatorFound = false;
                    for (Authenticator[] authenticator : authenticators) {
                        if (authenticator != null &&
                                authenticator.length == 1 &&
                                authenticator[0] != null &&
                                "D409#0602".equalsIgnoreCase(authenticator[0].getAaid())) {
                            authenticatorFound = true;
                            chooseAuthenticatorCallback.onChooseAuthenticatorComplete(authenticator);
                            break;
                        }
                    }
                    if (!authenticatorFound) {
                        chooseAuthenticatorCallback.onChooseAuthenticatorFailed("no matching authenticator for choosing");
                    }
                }
            }

            @Override
            public void onUafAuthenticationFailed(com.qualevik.fido.client.sdk.core.Error error) {
                if (error != null) {
                    callback.operationException(new FidoOperationException(error.getCode(), error.getMessage()));
                } else {
                    callback.operationException(new FidoOperationException(9999, ""));
                }
            }

            @Override
            public void onUafAuthenticationComplete(String uafResponse) {
                dataToSend.setFidoAuthRespMsg(uafResponse);
                callback.operationDone(dataToSend);
            }

            // No transaction display here either.
            @Override
            public void displayTransaction(Transaction transaction, IDisplayTransactionCallback displayTransactionCallback) {
            }
        });
    }

    /**
     * Closes quick login: it reports the server's result to the SDK, then succeeds only on 1200.
     */
    public static void doFidoPostAuthenticationForQuickLogin(@NonNull ContinueQuickLoginDataReceive dataReceived,
                                                             @NonNull final FidoOperationCallback<Void> callback) {
        if (!isFidoSdkReady()) {
            callback.operationException(new FidoOperationException(9999, "fido sdk not ready"));
            return;
        }

        // For example, a code of 1200 notifies the SDK and then calls operationDone(null); any
        // other code notifies it and then passes that code with the server message.
        _fidoSdk.notifyUafResult(dataReceived.getFidoAuthRespMsg(), dataReceived.getFidoRespCode().shortValue());
        if (dataReceived.getFidoRespCode().longValue() != UAF_STATUS_CODE_OK) {
            callback.operationException(new FidoOperationException(dataReceived.getFidoRespCode().intValue(), dataReceived.getFidoRespMsg()));
            return;
        }

        callback.operationDone(null);
    }

    // init
    public static void init(@NonNull final Context context, @NonNull final FidoOperationCallback<Void> callback) {
        // Fast path without the lock. An SDK that is already initialised succeeds at once, and the
        // Context is not used.
        if (_fidoSdk != null && _fidoSdk.isInitialised()) {
            callback.operationDone(null);
            return;
        }
        // The lock on the class object keeps two threads from both reaching the factory and
        // initialise at the same moment.
        synchronized (FidoOperation.class) {
            // Checked again inside the lock, because another thread may have finished init while
            // this one waited. A failed earlier init also counts as not ready, so the factory and
            // initialise run again.
            if (_fidoSdk == null || !_fidoSdk.isInitialised()) {
                _fidoSdk = FidoSdkFactory.getFidoSdk(context);
                Bundle bundle = new Bundle();
                // Limits the SDK to embedded native authenticators and tells it to ignore other
                // native clients, using string-keyed options read by the SDK.
                bundle.putString("com.qualevik.sdk.supportNativeAuthenticators", "EMBEDDED_ONLY");
                bundle.putString("com.qualevik.sdk.ignoreNativeClients", "true");
                // The silent flows below register and authenticate with this AAID.
                bundle.putString("com.qualevik.sdk.aaid.D409#0602", "SILENT");

                // Completion is asynchronous. The caller's callback fires from
                // onUafInitialiseComplete or onUafInitialiseFailed, not before init returns.
                _fidoSdk.initialise(bundle, new IUafInitialiseCallback() {
                    @Override
                    public void onUafInitialiseComplete() {
                        callback.operationDone(null);
                    }

                    @Override
                    public void onUafInitialiseFailed(int code, String message) {
                        // The SDK's failure code and message are passed on unchanged. Other
                        // operations keep reporting 9999 until a later init succeeds.
                        callback.operationException(new FidoOperationException(code, message));
                    }
                });
            } else {
                // Another thread initialised the SDK while this one waited for the lock.
                callback.operationDone(null);
            }
        }
    }

    /**
     * Single readiness test shared by every operation. A reference is not enough; it must also
     * report itself initialised.
     */
    private static boolean isFidoSdkReady() {
        return _fidoSdk != null && _fidoSdk.isInitialised();
    }

    // utility
    public static void listAvailableAuthenticator(@NonNull final FidoOperationCallback<Authenticator[]> callback) {
        if (!isFidoSdkReady()) {
            callback.operationException(new FidoOperationException(9999, "fido sdk not ready"));
            return;
        }

        // Asks the SDK which authenticators are present, without starting a registration or an
        // authentication.
        _fidoSdk.discover(new IUafDiscoverCallback() {
            @Override
            public void onUafDiscoverComplete(DiscoveryData discoveryData) {
                // A null list becomes an empty array, so callers never receive null here.
                if (discoveryData.getAvailableAuthenticators() == null) {
                    callback.operationDone(new Authenticator[]{});
                } else {
                    callback.operationDone(discoveryData.getAvailableAuthenticators());
                }
            }

            @Override
            public void onUafDiscoverFailed(int code, String message) {
                callback.operationException(new FidoOperationException(code, message));
            }
        });
    }

}
