/*
 * Runs a device-binding wizard that ends in FIDO biometric registration. Step1 takes a username,
 * password and OTP, which are checked through TelleTroService and TradeApi.clientDeviceBind.
 * verifyUser then sends a hashed password to AuthServiceClient for a jwt and shows Step2. Step2
 * checks a passcode and, when it is valid, starts a chain of async tasks and FIDO callbacks:
 * StartRegistrationTask, StartRegistrationCallback, ContinueRegistrationTask, then
 * ContinueRegistrationCallback, which stores the new service user and shows StepSuccess. The
 * activity holds the shared state (jwt, initName, currentStep, progressDialog), and showStep is
 * the single place that switches the visible screen. In a login flow the activity finishes with
 * result 990 after success and 991 otherwise.
 */
package com.talrotia.android.iq.trade;

import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrotia.android.iq.util.TelleTroService;
import com.talrotia.android.iq.trade.api.TradeApi;
import app.trade.ui.ResponseMessages;
import app.trade.ui.TradeUtil;
import com.talrotia.deltaasia.R;
import com.talrotia.library.android.util.AppUtil;
import com.talrotia.library.components.TradeMsgDialog;
import com.talrotia.library.external.utils.AuxiliaryUtil;
import app.talrotia.request.Logger;
import app.talrotia.request.LibraryFacade;
import com.talrotia.library.external.utils.SettingLibHelper;
import com.talrotia.library.volley.Response;
import com.talrotia.library.volley.VolleyError;
import com.talrotia.mq.setting.SettingHelper;
import com.telletro.biometric.r2fas.uap.ActivityConstant;
import com.telletro.biometric.r2fas.uap.DaonError;
import com.telletro.biometric.r2fas.uap.DaonUtil;
import com.telletro.biometric.r2fas.uap.FidoOperation;
import com.telletro.biometric.r2fas.uap.FidoOperationCallback;
import com.telletro.biometric.r2fas.uap.FidoOperationException;
import com.telletro.biometric.r2fas.uap.authservice.AuthServiceClient;
import com.telletro.biometric.r2fas.uap.authservice.AuthServiceException;
import com.telletro.biometric.r2fas.uap.authservice.ContinueRegistrationDataReceive;
import com.telletro.biometric.r2fas.uap.authservice.ContinueRegistrationDataSend;
import com.telletro.biometric.r2fas.uap.authservice.StartRegistrationDataReceive;
import com.telletro.biometric.r2fas.uap.authservice.StartRegistrationDataSend;
import com.telletro.biometric.r2fas.uap.authservice.VerifyUserDataReceive;
import com.telletro.biometric.r2fas.uap.authservice.VerifyUserDataSend;
import com.telletro.biometric.r2fas.uap.util.CommonUtil;
import com.telletro.biometric.r2fas.uap.util.ServiceKeyUtil;
import com.telletro.biometric.r2fas.uap.util.SharedPreferencesHelper;

import java.io.IOException;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

/**
 * One activity serves every step by switching view visibility, and it handles the clicks of all
 * four buttons itself.
 */
public class FAActivity extends AppCompatActivity implements View.OnClickListener, ActivityConstant {

    private TextView titleText, infoText, step2ErrorLabel, step2ErrorText;

    /**
     * Package-private so ContinueRegistrationCallback can read the typed name through its chain of
     * back references when it picks the nickname.
     */
    EditText usernameInput;
    private EditText otpInput, firstPasswordInput, step2Input;

    /**
     * Step1 shows the first and third layouts, Step2 shows step2Layout, and the result steps hide
     * all of them.
     */
    private LinearLayout step1FirstLayout, step1SecondLayout, step1ThirdLayout, step2Layout;
    private Button submitStep1Button, submitStep2Button, submitStep3Button, cancelButton;
    private ImageView resultImage;
    private View rootView;
    /**
     * Set only from the INIT_LOGN extra. When true, the result and cancel buttons and back finish
     * the activity with a result code instead of returning to Step1.
     */
    private boolean loginFlow = false;
    /**
     * Static map handed to the first showStep call in onCreate; when it is null, the chosen step
     * falls back to its default texts.
     */
    private static HashMap<String, String> initialErrors;


    /**
     * Step1 collects credentials, Step2 collects the passcode, and StepSuccess and StepError are
     * the two result screens that share one layout.
     */
    public enum Step {
        Step1, Step2, StepSuccess, StepError;

        /**
         * Matches by enum name, ignoring case, so "step2" gives Step2. A null or unknown name such
         * as "Step3" fails every equalsIgnoreCase and falls through to StepError.
         */
        static Step parseStep(String name) {
            for (Step step : Step.values()) {
                if (step.name().equalsIgnoreCase(name))
                    return step;
            }
            return StepError;
        }
    }

    /**
     * Starts as Step1 unless INIT_STEP overrides it; the result button reads it to choose between
     * 990 and 991.
     */
    private Step currentStep = Step.Step1;

    /**
     * Empty until INIT_JWT is supplied or verifyUser succeeds. startRegistration sends it as is,
     * so verifyUser must have run before a Step2 submit unless the extra provided it.
     */
    private String jwt = "";
    /**
     * When non-empty it takes priority over the typed username in the bind, the passcode check,
     * verifyUser and the stored nickname.
     */
    String initName = "";
    /**
     * Holds at most the latest dialog; showProgress replaces it and dismissProgressDialog clears
     * it to null.
     */
    private ProgressDialog progressDialog;

    // Starts the FIDO registration with the jwt received from verifyUser
    private static class StartRegistrationTask extends AsyncTask<Void, Void, StartRegistrationDataReceive> {

        /**
         * Later stages of the chain reach the activity only through this field, as task.activity
         * or callback.task.activity.
         */
        private FAActivity activity;
        private StartRegistrationDataSend send;
        private Exception error;
        /**
         * The passcode-check response map, carried unchanged to showStep(StepSuccess) so that its
         * localized message can appear on the success screen.
         */
        private Map data;
        /**
         * Taken just before execute, so the logged figure covers the network call plus the time
         * the task waited in the queue.
         */
        private long startTime;

        StartRegistrationTask(FAActivity activity, StartRegistrationDataSend send, long startTime, Map data) {
            this.activity = activity;
            this.send = send;
            this.startTime = startTime;
            this.data = data;
        }

        @Override
        protected StartRegistrationDataReceive doInBackground(Void... voids) {
            StartRegistrationDataReceive startRegistrationDataReceive = null;

            try {
                startRegistrationDataReceive = AuthServiceClient.startRegistration(send);
            } catch (AuthServiceException | IOException e) {
                error = e;
            }

            return startRegistrationDataReceive;
        }

        @Override
        protected void onPostExecute(StartRegistrationDataReceive startRegistrationDataReceive) {
            Logger.d("BS_CN_Login", System.currentTimeMillis() - startTime + " ms, " + " 2FA startRegistration");
            Map errorMsg = new HashMap();
            if (error != null || startRegistrationDataReceive == null) {
                activity.handleAuthError("AuthServiceClient.startRegistration()", error);
            } else {
                if (startRegistrationDataReceive != null) {

                    FidoOperation.doFidoRegistration(startRegistrationDataReceive, new StartRegistrationCallback(this));

                } else {
                    activity.handleAuthError("AuthServiceClient.startRegistration()", error);
                }
            }
        }
    }

    // Adds the device details to the registration data and continues the registration
    private static class StartRegistrationCallback implements FidoOperationCallback<ContinueRegistrationDataSend> {

        /**
         * Back reference through which the callback reaches the activity and the carried data map.
         */
        private StartRegistrationTask task;

        StartRegistrationCallback(StartRegistrationTask task) {
            this.task = task;
        }

        @Override
        public void operationException(FidoOperationException e) {
            task.activity.handleAuthError("AuthServiceClient.continueRegistration()", e);
        }

        @Override
        public void operationDone(ContinueRegistrationDataSend continueRegistrationDataSend) {

            continueRegistrationDataSend.setOperatingSystem("AOS");
            continueRegistrationDataSend.setOperatingSystemVersion(String.valueOf(Build.VERSION.SDK_INT));
            continueRegistrationDataSend.setBrand(Build.BRAND);
            continueRegistrationDataSend.setModel(Build.MODEL);

            continueRegistrationDataSend.setDeviceToken1(SharedPreferencesHelper.loadFcmToken(task.activity));
            Logger.d("VerifyUser", "loadFcmDeviceToken = " + SharedPreferencesHelper.loadFcmToken(task.activity));
            long startTime = System.currentTimeMillis();
            new ContinueRegistrationTask(this, continueRegistrationDataSend, startTime).execute();
        }
    }

    /**
     * Second server leg of registration. It keeps the callback so the activity and data map stay
     * reachable as callback.task.
     */
    private static class ContinueRegistrationTask extends AsyncTask<Void, Void, ContinueRegistrationDataReceive> {

        private StartRegistrationCallback callback;

        private ContinueRegistrationDataSend send;

        private Exception error;
        private long startTime;

        ContinueRegistrationTask(StartRegistrationCallback callback, ContinueRegistrationDataSend send, long startTime) {
            this.callback = callback;
            this.send = send;
            this.startTime = startTime;
        }

        @Override
        protected ContinueRegistrationDataReceive doInBackground(Void... voids) {
            ContinueRegistrationDataReceive continueRegistrationDataReceive = null;
            try {
                continueRegistrationDataReceive = AuthServiceClient.continueRegistration(send);
            } catch (AuthServiceException | IOException e) {
                error = e;
            }

            return continueRegistrationDataReceive;
        }

        @Override
        protected void onPostExecute(ContinueRegistrationDataReceive continueRegistrationDataReceive) {
            Logger.d("BS_CN_Login", System.currentTimeMillis() - startTime + " ms, " + " 2FA continueRegistration");
            Map errorMsg = new HashMap();
            if (error != null || continueRegistrationDataReceive == null) {
                callback.task.activity.handleAuthError("AuthServiceClient.continueRegistration()", error);
            } else {
                if (continueRegistrationDataReceive != null) {

                    // The response is passed into the callback because operationDone receives only
                    // Void, so the service key and user id must come from here.
                    FidoOperation.doFidoPostRegistration(continueRegistrationDataReceive, new ContinueRegistrationCallback(this, continueRegistrationDataReceive));

                } else {
                    callback.task.activity.handleAuthError("AuthServiceClient.continueRegistration()", error);
                }
            }

        }
    }

    // Stores the registered service user and shows the success step
    private static class ContinueRegistrationCallback implements FidoOperationCallback<Void> {

        private ContinueRegistrationTask task;

        /**
         * Source of srvKey and srvUserId, which are stored once FIDO post-registration completes.
         */
        private ContinueRegistrationDataReceive receive;

        ContinueRegistrationCallback(ContinueRegistrationTask task, ContinueRegistrationDataReceive receive) {
            this.task = task;

            this.receive = receive;
        }

        @Override
        public void operationException(FidoOperationException e) {
            task.callback.task.activity.handleAuthError("AuthServiceClient.continueRegistration()", e);
        }

        @Override
        public void operationDone(Void v) {
            Bundle saveBundle = new Bundle();
            saveBundle.putString("serviceKey", receive.getSrvKey());
            saveBundle.putString("serviceUserId", receive.getSrvUserId());

            // Falls back to the service user id when no user name is known
            String nickname = receive.getSrvUserId();
            // The candidate is initName when it is non-empty, otherwise the typed username in
            // upper case. For example, an empty initName and typed "ab12" give "AB12". A blank
            // candidate leaves srvUserId as the nickname.
            if (!CommonUtil.isBlank(!TextUtils.isEmpty(task.callback.task.activity.initName) ?
                    task.callback.task.activity.initName :
                    task.callback.task.activity.usernameInput.getText().toString().toUpperCase())) {
                nickname = (!TextUtils.isEmpty(task.callback.task.activity.initName) ?
                        task.callback.task.activity.initName :
                        task.callback.task.activity.usernameInput.getText().toString().toUpperCase());
            }
            Logger.d("VerifyUser", "getSrvKey = " + receive.getSrvKey());
            Logger.d("VerifyUser", "getSrvUserId = " + receive.getSrvUserId());
            // Stores key, user id and nickname. The nickname uses the same name form that
            // bindHandler later passes to DaonUtil.hasServiceUsers.
            SharedPreferencesHelper.addServiceUserData(receive.getSrvKey(), receive.getSrvUserId(),
                    nickname, task.callback.task.activity);

            DaonUtil.regBSPushTopic();
            // Shows success with the passcode-check map, whose localized entry, if there is one,
            // becomes the info text.
            task.callback.task.activity.showStep(Step.StepSuccess, task.callback.task.data);
        }
    }

    /**
     * Converts the global language setting into the key used by server replies and by the error
     * maps built here. SC gives messageSC, ENG gives messageENG, and any other value gives
     * messageTC.
     */
    public String getServerLang() {
        int lang = SettingLibHelper.globalLan;
        if (lang == SettingLibHelper.SC) {
            return "messageSC";
        } else if (lang == SettingLibHelper.ENG) {
            return "messageENG";
        } else {
            return "messageTC";
        }
    }

    /** A bind request that fails shows the error step, which closes the progress and brings the buttons back. */
    private final Response.ErrorListener bindErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            showStep(Step.StepError, null);
        }
    };

    /**
     * Created during activity construction on the main thread, so its messages are handled on the
     * UI thread. The empty message sent from the TelleTroService listener carries no data and only
     * triggers the bind.
     */
    private Handler bindHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Same name rule as elsewhere: initName first, otherwise the typed username
            // upper-cased.
            String initNameBS = !TextUtils.isEmpty(initName) ? initName : usernameInput.getText().toString().toUpperCase();
            // Binds when no name is available or no service user is stored for it. A stored user
            // for the name skips the network call and shows the already-bound error.
            if (TextUtils.isEmpty(initNameBS) || !DaonUtil.hasServiceUsers(FAActivity.this, initNameBS)) {
                final long startTime = System.currentTimeMillis();
                // Sends the name, password, OTP, a fixed channel string and the current time in
                // milliseconds as a string. The error listener ends on StepError.
                TradeApi.clientDeviceBind(new Response.Listener<String>() {
                    @Override
                    public void onResponse(String msg) {

                        Logger.d("BS_CN_Login", System.currentTimeMillis() - startTime + " ms, " + " 2FA clientDeviceBind");
                        // An empty body counts as failure. A non-empty one re-enables the buttons
                        // before its JSON is parsed.
                        if (!TextUtils.isEmpty(msg)) {
                            submitStep1Button.setEnabled(true);
                            cancelButton.setEnabled(true);
                            submitStep2Button.setEnabled(true);
                            Logger.d("msg", "toString = " + msg);
                            Map map = TradeUtil.getJSONData(msg);
                            // Success needs a non-empty returnCode and an isValid of "y" in either
                            // case. The parsed map travels on through verifyUser to the Step2
                            // screen.
                            if (!TextUtils.isEmpty((CharSequence) map.get("returnCode")) && !TextUtils.isEmpty((CharSequence) map.get("isValid"))
                                    && "y".equalsIgnoreCase((String) map.get("isValid"))) {
                                // true... next step
                                verifyUser(map);
                            } else {
                                // error...
                                showStep(Step.StepError, map);
                            }
                        } else {
                            // error
                            showStep(Step.StepError, null);
                        }
                    }
                }, bindErrorListener,
                        initNameBS,
                        firstPasswordInput.getText().toString(),
                        otpInput.getText().toString(),
                        "ANP",
                        String.valueOf(System.currentTimeMillis()));
            } else {
                // Keyed by the current language key, so showStep prints this message directly
                // instead of looking up an error code.
                Map map = new HashMap();
                map.put(getServerLang(), getString(R.string.fa_error_already));
                // error...
                showStep(Step.StepError, map);
            }
        }
    };

    @Override
    public void onBackPressed() {
        if (loginFlow) {
            setResult(991);
            finish();
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        int idEdit = R.drawable.edittext_bg;
        int idError = R.drawable.edittext_error_bg;
        switch (v.getId()) {
            case R.id.btn_submit_1:
                // Only the username and password are required for Step1; the OTP length is not
                // checked here.
                usernameInput.setBackgroundResource(usernameInput.getText().length() > 0 ? idEdit : idError);
                firstPasswordInput.setBackgroundResource(firstPasswordInput.getText().length() > 0 ? idEdit : idError);
                if (usernameInput.getText().length() > 0 &&
                        firstPasswordInput.getText().length() > 0) {
                    // Buttons stay disabled while a request is pending. A response or showStep
                    // turns them back on, which blocks double submits.
                    submitStep1Button.setEnabled(false);
                    cancelButton.setEnabled(false);
                    submitStep2Button.setEnabled(false);
                    showProgress();
                    // Runs getBSTelleTro on a new thread. The true branch goes through bindHandler
                    // and the false branch through runOnUiThread, so both UI updates reach the
                    // main thread whatever thread the listener is called on.
                    new Thread() {
                        @Override
                        public void run() {
                            TelleTroService.getBSTelleTro(new Response.Listener<Boolean>() {
                                @Override
                                public void onResponse(Boolean b) {
                                    if (b)
                                        bindHandler.sendEmptyMessage(0);
                                    else
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                showStep(Step.StepError, null);
                                            }
                                        });
                                }
                            }, null, usernameInput.getText().toString().toUpperCase());
                        }
                    }.start();
                }
                break;
            case R.id.btn_submit_2:
                // Clears any inline error left by an earlier passcode attempt before the new one
                // is checked.
                step2ErrorText.setVisibility(View.GONE);
                step2Input.setBackgroundResource(step2Input.getText().length() > 0 ? idEdit : idError);

                if (step2Input.getText().length() > 0) {
                    submitStep1Button.setEnabled(false);
                    cancelButton.setEnabled(false);
                    submitStep2Button.setEnabled(false);
                    showProgress();
                    // Sends the name (initName first), the Step1 OTP and the passcode typed in
                    // Step2.
                    TradeApi.clientDeviceBindValPasscocde(new Response.Listener<String>() {
                        @Override
                        public void onResponse(String msg) {
                            if (!TextUtils.isEmpty(msg)) {
                                submitStep1Button.setEnabled(true);
                                cancelButton.setEnabled(true);
                                submitStep2Button.setEnabled(true);
                                Logger.d("msg", "toString = " + msg);
                                Map map = TradeUtil.getJSONData(msg);
                                // Three outcomes. A valid passcode starts registration. A "y"
                                // retrial with a localized message keeps Step2 and shows that
                                // message inline. Anything else shows StepError.
                                if (!TextUtils.isEmpty((CharSequence) map.get("returnCode")) &&
                                        !TextUtils.isEmpty((CharSequence) map.get("isPasscodeValid")) &&
                                        "y".equalsIgnoreCase((String) map.get("isPasscodeValid"))) {
                                    // true... next step
                                    startRegistration(map);
                                } else if (!TextUtils.isEmpty((CharSequence) map.get("retrial")) &&
                                        "y".equalsIgnoreCase((String) map.get("retrial")) &&
                                        !TextUtils.isEmpty((CharSequence) map.get(getServerLang()))) {
                                    // The retrial branch does not call showStep, so it must close
                                    // the progress dialog itself.
                                    dismissProgressDialog();
                                    step2ErrorText.setText((CharSequence) map.get(getServerLang()));
                                    step2ErrorText.setVisibility(View.VISIBLE);
                                } else {
                                    // error...
                                    showStep(Step.StepError, map);
                                }
                            } else {
                                // error
                                showStep(Step.StepError, null);
                            }
                        }
                    }, bindErrorListener,
                            !TextUtils.isEmpty(initName) ? initName : usernameInput.getText().toString().toUpperCase(),
                            otpInput.getText().toString(),
                            step2Input.getText().toString());
                }
                break;
            // This button is visible only on the result screens. In a login flow it returns 990
            // after success and 991 after an error; otherwise the wizard restarts at Step1.
            case R.id.btn_submit_3:
                if (loginFlow) {
                    setResult(currentStep == Step.StepSuccess ? 990 : 991);
                    finish();
                } else
                    showStep(Step.Step1, null);
                break;
            // Cancel returns 991 in a login flow, otherwise it goes back to a cleared Step1.
            case R.id.btn_cancel_2:
                if (loginFlow) {
                    setResult(991);
                    finish();
                } else
                    showStep(Step.Step1, null);
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            boolean followSystem = SettingHelper.getSetupPref().getBoolean("Follow System", false);
            if (followSystem) {
                switch (newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK) {
                    case Configuration.UI_MODE_NIGHT_NO:
                        if (SettingHelper.bgColor != SettingHelper.WHITE) {
                            SettingHelper.changeBgColor(SettingHelper.WHITE);
                            recreate();
                        }
                        break;
                    case Configuration.UI_MODE_NIGHT_YES:
                        if (SettingHelper.bgColor != SettingHelper.DARK) {
                            SettingHelper.changeBgColor(SettingHelper.DARK);
                            recreate();
                        }
                        break;
                    case Configuration.UI_MODE_NIGHT_UNDEFINED:
                        break;
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtil.setTheme(this, false);
        rootView = getLayoutInflater().inflate(R.layout.fa_frag, null, false);
        setContentView(rootView);
        // Initialize authentication client and UAP SDK, as QuickLoginAuthenticationActivity does
        AuthServiceClient.init();
        // Success of init needs no action; a failure goes through the same reporting path as the
        // other FIDO errors and ends on StepError.
        FidoOperation.init(this, new FidoOperationCallback<Void>() {
            @Override
            public void operationDone(Void result) {
            }

            @Override
            public void operationException(FidoOperationException e) {
                handleAuthError("FidoOperation.init()", e);
            }
        });

        // Extras can preset the name, the jwt, the starting step and the login-flow flag. For
        // example, INIT_STEP "Step2" together with INIT_JWT skips Step1 and verifyUser.
        if (getIntent() != null && getIntent().getExtras() != null) {
            Bundle extras = getIntent().getExtras();
            if (extras.containsKey("INIT_NAME"))
                initName = extras.getString("INIT_NAME");
            if (extras.containsKey("INIT_JWT"))
                jwt = extras.getString("INIT_JWT");
            if (extras.containsKey("INIT_STEP"))
                currentStep = Step.parseStep(extras.getString("INIT_STEP"));
            if (extras.containsKey("INIT_LOGN"))
                loginFlow = extras.getBoolean("INIT_LOGN");
        }

        if (getWindow() != null)
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        titleText = (TextView) rootView.findViewById(R.id.step_title);
        // The title view stays hidden even though showStep keeps setting its text.
        titleText.setVisibility(View.GONE);
        step1FirstLayout = (LinearLayout) rootView.findViewById(R.id.step_1_ll_1);
        step1SecondLayout = (LinearLayout) rootView.findViewById(R.id.step_1_ll_2);
        step1SecondLayout.setVisibility(View.GONE);
        step1ThirdLayout = (LinearLayout) rootView.findViewById(R.id.step_1_ll_3);

        step2Layout = (LinearLayout) rootView.findViewById(R.id.step_2_ll_1);

        TextView usernameLabel = (TextView) rootView.findViewById(R.id.tv_username);
        TextView otpLabel = (TextView) rootView.findViewById(R.id.tv_otp);
        TextView firstPasswordLabel = (TextView) rootView.findViewById(R.id.tv_first_pw);

        step2ErrorLabel = (TextView) rootView.findViewById(R.id.tv_step_2_error);
        step2ErrorText = (TextView) rootView.findViewById(R.id.et_step_2_error);
        infoText = (TextView) rootView.findViewById(R.id.tv_step_info);

        usernameInput = (EditText) rootView.findViewById(R.id.et_username);
        // Forces the username to upper case as it is typed.
        usernameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // setText fires this watcher again. The equality check stops that second pass:
                // typing "ab" rewrites it to "AB", and the next call sees the text already equals
                // its upper-case form and does nothing.
                if (s.length() > 0 && usernameInput != null && !TextUtils.isEmpty(usernameInput.getText()) && !usernameInput.getText().toString().equals(s.toString().toUpperCase())) {
                    usernameInput.setText(s.toString().toUpperCase());
                    // Moves the cursor to the end, since replacing the text would otherwise put it
                    // at the start.
                    usernameInput.setSelection(usernameInput.getText().length());
                }
            }
        });
        otpInput = (EditText) rootView.findViewById(R.id.et_otp);
        firstPasswordInput = (EditText) rootView.findViewById(R.id.et_first_pw);
        step2Input = (EditText) rootView.findViewById(R.id.et_step_2);

        // Every input starts with the normal background, clearing any error marking left from an
        // earlier state.
        usernameInput.setBackgroundResource(R.drawable.edittext_bg);
        otpInput.setBackgroundResource(R.drawable.edittext_bg);
        firstPasswordInput.setBackgroundResource(R.drawable.edittext_bg);
        step2Input.setBackgroundResource(R.drawable.edittext_bg);

        submitStep1Button = (Button) rootView.findViewById(R.id.btn_submit_1);
        submitStep2Button = (Button) rootView.findViewById(R.id.btn_submit_2);
        submitStep3Button = (Button) rootView.findViewById(R.id.btn_submit_3);
        cancelButton = (Button) rootView.findViewById(R.id.btn_cancel_2);

        resultImage = (ImageView) rootView.findViewById(R.id.result_im);

        submitStep1Button.setOnClickListener(this);
        submitStep2Button.setOnClickListener(this);
        submitStep3Button.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        // Opens at Step1 or at the step given in INIT_STEP.
        showStep(currentStep, initialErrors);
    }

    @Override
    public void onDestroy() {
        if (getWindow() != null)
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onDestroy();
    }

    /**
     * Builds a new spinner dialog on every call and overwrites the reference; a new dialog is not
     * showing yet, so the check always passes.
     */
    private void showProgress() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getResources().getString(R.string.loading));
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void dismissProgressDialog() {
        // Cancels, dismisses and clears the reference, so extra calls do nothing; showStep relies
        // on this because it dismisses on every screen change.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * The map is the passcode-check response, which is carried through the whole registration
     * chain to the success screen. The jwt comes from verifyUser or from INIT_JWT.
     */
    private void startRegistration(Map<String, String> map) {
        StartRegistrationDataSend startRegistrationDataSend = new StartRegistrationDataSend();
        startRegistrationDataSend.setJwt(jwt);
        startRegistrationDataSend.setOtp("123456");

        long startTime = System.currentTimeMillis();
        new StartRegistrationTask(this, startRegistrationDataSend, startTime, map).execute();
    }

    /**
     * Every screen change first resets the shared state: it closes the progress dialog, re-enables
     * the buttons and hides the Step2 inline error. It then sets visibility for the chosen step.
     */
    private void showStep(Step newStep, Map<String, String> map) {
        dismissProgressDialog();
        currentStep = newStep;
        submitStep1Button.setEnabled(true);
        cancelButton.setEnabled(true);
        submitStep2Button.setEnabled(true);
        step2ErrorText.setVisibility(View.GONE);
        step2ErrorLabel.setVisibility(View.GONE);

        // The Step2 screen clears the passcode field and shows the info text along with the
        // passcode layout.
        if (newStep == Step.Step2) {
            titleText.setText(getString(R.string.fa_step).replace("[content]", getString(R.string.fa_step2)));
            step2Input.setText("");
            step1FirstLayout.setVisibility(View.GONE);
            step1ThirdLayout.setVisibility(View.GONE);
            submitStep1Button.setVisibility(View.GONE);
            infoText.setVisibility(View.VISIBLE);
            step2Input.setVisibility(View.VISIBLE);
            step2Layout.setVisibility(View.VISIBLE);
            submitStep3Button.setVisibility(View.GONE);
            resultImage.setVisibility(View.GONE);
            // The localized entry for the current language wins. Otherwise the text comes from
            // TradeApi.getDisplayErrorMsgFirstFromHashMap, given a copy of the map (or an empty
            // one when the map is null), RTN_UNKNOWN as the fallback and the ClientDeviceBind
            // login error code. The same text also appears in a confirm-only dialog.
            if (map != null && !TextUtils.isEmpty(map.get(getServerLang()))) {
                infoText.setText((CharSequence) map.get(getServerLang()));
            } else {
                String errorMsgStr = "";
                String errorCodeStr = "";
                if (map != null && !TextUtils.isEmpty((CharSequence) map.get("errorMessage")))
                    errorMsgStr = TradeUtil.turnUnicode((String) map.get("errorMessage"));

                if ((map != null) && (map.containsKey("errorCode")) && (((String) map.get("errorCode")).length() != 0)) {
                    errorCodeStr = ResponseMessages.getRespString((String) map.get("errorCode"), AuxiliaryUtil.getGlobalResources());
                } else if (TextUtils.isEmpty(errorMsgStr))
                    errorCodeStr = getString(R.string.RTN_UNKNOWN);

                infoText.setText(TradeApi.getDisplayErrorMsgFirstFromHashMap(map != null ? new HashMap<String, String>(map) : new HashMap<String, String>(), getString(R.string.RTN_UNKNOWN), LibraryFacade.LoginErrorCode.ClientDeviceBind.code));
                TradeMsgDialog tradeMsgDialog = new TradeMsgDialog(this, TradeMsgDialog.NOLY_CONFIRM_BTN);
                tradeMsgDialog.showMsg(TradeApi.getDisplayErrorMsgFirstFromHashMap(map != null ? new HashMap<String, String>(map) : new HashMap<String, String>(), getString(R.string.RTN_UNKNOWN), LibraryFacade.LoginErrorCode.ClientDeviceBind.code));
            }
        } else if (newStep == Step.StepSuccess || newStep == Step.StepError) {
            resultImage.setVisibility(View.VISIBLE);
            if (newStep == Step.StepSuccess) {
                resultImage.setImageResource(R.drawable.bind_success);
                titleText.setText(getString(R.string.fa_step).replace("[content]", getString(R.string.fa_step_complete)));
            } else {
                resultImage.setImageResource(R.drawable.bind_fail);
                titleText.setText(getString(R.string.fa_step).replace("[content]", getString(R.string.fa_step_error)));
            }
            step1FirstLayout.setVisibility(View.GONE);
            step1ThirdLayout.setVisibility(View.GONE);
            submitStep1Button.setVisibility(View.GONE);
            step2Input.setVisibility(View.GONE);
            step2Layout.setVisibility(View.GONE);
            infoText.setVisibility(View.VISIBLE);
            submitStep3Button.setVisibility(View.VISIBLE);
            // Same message rule as Step2. A map carrying the current language key, such as those
            // from buildErrorMap or the already-bound case, shows that text with no dialog.
            if (map != null && !TextUtils.isEmpty(map.get(getServerLang()))) {
                infoText.setText((CharSequence) map.get(getServerLang()));
            } else {
                String errorMsgStr = "";
                String errorCodeStr = "";
                if (map != null && !TextUtils.isEmpty((CharSequence) map.get("errorMessage")))
                    errorMsgStr = TradeUtil.turnUnicode((String) map.get("errorMessage"));

                if (map != null && !TextUtils.isEmpty((CharSequence) map.get("ERRORCODE")))
                    errorCodeStr = TradeUtil.turnUnicode((String) map.get("ERRORCODE"));

                if ((map != null) && (map.containsKey("errorCode")) && (((String) map.get("errorCode")).length() != 0)) {
                    errorCodeStr = ResponseMessages.getRespString((String) map.get("errorCode"), AuxiliaryUtil.getGlobalResources());
                } else if (TextUtils.isEmpty(errorMsgStr))
                    errorCodeStr = getString(R.string.RTN_UNKNOWN) + errorCodeStr;

                infoText.setText(TradeApi.getDisplayErrorMsgFirstFromHashMap(map != null ? new HashMap<String, String>(map) : new HashMap<String, String>(), getString(R.string.RTN_UNKNOWN), LibraryFacade.LoginErrorCode.ClientDeviceBind.code));
                TradeMsgDialog tradeMsgDialog = new TradeMsgDialog(this, TradeMsgDialog.NOLY_CONFIRM_BTN);
                tradeMsgDialog.showMsg(TradeApi.getDisplayErrorMsgFirstFromHashMap(map != null ? new HashMap<String, String>(map) : new HashMap<String, String>(), getString(R.string.RTN_UNKNOWN), LibraryFacade.LoginErrorCode.ClientDeviceBind.code));
            }
        } else {
            titleText.setText(getString(R.string.fa_step).replace("[content]", getString(R.string.fa_step1)));
            usernameInput.setText("");
            otpInput.setText("");
            firstPasswordInput.setText("");
            step1FirstLayout.setVisibility(View.VISIBLE);
            step1ThirdLayout.setVisibility(View.VISIBLE);
            submitStep1Button.setVisibility(View.VISIBLE);
            infoText.setVisibility(View.GONE);
            step2Input.setVisibility(View.GONE);
            step2Layout.setVisibility(View.GONE);
            submitStep3Button.setVisibility(View.GONE);
            resultImage.setVisibility(View.GONE);
        }
    }

    /**
     * Hashes the Step1 password with SHA-512 over its UTF-8 bytes, which gives 64 bytes and 128
     * hex characters. Any failure leaves an empty string. The hash is sent with the securities
     * service key and the chosen name to obtain the jwt Step2 needs.
     */
    private void verifyUser(final Map<String, String> data) {
        String pw = "";
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-512");
            byte[] pwBytes = md.digest(firstPasswordInput.getText().toString().getBytes("UTF-8"));
            pw = org.bouncycastle.util.encoders.Hex.toHexString(pwBytes);
        } catch (Exception e) {
            pw = "";
        }
        final VerifyUserDataSend send = new VerifyUserDataSend();

        send.setSrvKey(ServiceKeyUtil.getSecuritiesServiceKey());
        // Same name rule as the bind call, so the server checks the same user that
        // clientDeviceBind just accepted.
        send.setUsr(!TextUtils.isEmpty(initName) ? initName : usernameInput.getText().toString().toUpperCase());
        send.setPwd(pw);

        final long startTime = System.currentTimeMillis();
        AsyncTask<Void, Void, VerifyUserDataReceive> task = new AsyncTask<Void, Void, VerifyUserDataReceive>() {
            private Exception error;

            @Override
            protected VerifyUserDataReceive doInBackground(Void... voids) {
                VerifyUserDataReceive response = null;

                try {
                    response = AuthServiceClient.verifyUser(send);
                } catch (AuthServiceException | IOException e) {
                    error = e;
                }
                return response;
            }

            @Override
            protected void onPostExecute(VerifyUserDataReceive response) {
                Logger.d("BS_CN_Login", System.currentTimeMillis() - startTime + " ms, " + " 2FA verifyUser");
                Map errorMsg = new HashMap();
                // A caught exception or a null response goes to handleAuthError.
                if (error != null || response == null) {
                    handleAuthError("AuthServiceClient.verifyUser()", error);
                } else {
                    // A non-empty jwt is stored before Step2 appears, because the later
                    // startRegistration reads the field. A missing jwt shows StepError with an
                    // empty map, which takes the generic display path.
                    if (response != null && !TextUtils.isEmpty(response.getJwt())) {
                        // true... next step
                        Logger.d("VerifyUser", "getJwt = " + response.getJwt());
                        jwt = response.getJwt();
                        // The bind response map goes to Step2 so its localized message becomes the
                        // info text.
                        showStep(Step.Step2, data);
                    } else {
                        // error...
                        showStep(Step.StepError, errorMsg);
                    }
                }
            }
        };

        task.execute();
    }

    /**
     * Reports the failure and its service name to DaonUtil.sendDaonError. Whether the report
     * returns a DaonError with a popup message, returns without one, or fails, the screen always
     * ends on StepError with a map from buildErrorMap.
     */
    private void handleAuthError(@Nullable final String serviceName, final @Nullable Exception exception) {
        DaonUtil.sendDaonError(AuxiliaryUtil.getGlobalContext(), new Response.Listener<DaonError>() {
            @Override
            public void onResponse(DaonError daonError) {
                if (daonError != null && !TextUtils.isEmpty(daonError.getPopUpMsg())) {
                    showStep(Step.StepError, buildErrorMap(new Exception(daonError.getPopUpMsg())));
                } else {
                    showStep(Step.StepError, buildErrorMap(exception));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showStep(Step.StepError, buildErrorMap(exception));
            }
        }, "", serviceName, exception);
    }

    /**
     * Returns a single entry keyed by getServerLang. The base fa_error_dano text is extended with
     * a newline and the exception's error message only for FidoOperationException or
     * AuthServiceException with a non-empty message. For example, an AuthServiceException with
     * message "X" under ENG gives messageENG = base text + "\nX". A null exception or any other
     * type gives the base text alone.
     */
    private Map<String, String> buildErrorMap(Exception exception) {
        Map<String, String> errorMap = new HashMap<>();

        if (exception == null) {
            errorMap.put(getServerLang(), getString(R.string.fa_error_dano));
            return errorMap;
        }
        if (exception instanceof FidoOperationException) {
            FidoOperationException e = (FidoOperationException) exception;

            if (!TextUtils.isEmpty(e.getErrorMessage())) {
                errorMap.put(getServerLang(), getString(R.string.fa_error_dano) + "\n" + e.getErrorMessage());
                return errorMap;
            }
        }
        if (exception instanceof AuthServiceException) {
            AuthServiceException e = (AuthServiceException) exception;

            if (!TextUtils.isEmpty(e.getErrorMessage())) {
                errorMap.put(getServerLang(), getString(R.string.fa_error_dano) + "\n" + e.getErrorMessage());
                return errorMap;
            }
        }

        errorMap.put(getServerLang(), getString(R.string.fa_error_dano));
        return errorMap;
    }
}
