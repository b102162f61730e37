/*
 * Hosts the account-registration form and turns leaving the screen into a server call: finish()
 * collects the form from RegisterFormFragment and, on a worker thread, submits it when the
 * fragment reports it submittable or saves it otherwise. The form and country codes come from
 * static fields read in onCreate; a null form shows an error dialog that closes the activity. Each
 * response is parsed as an OpenAccObject whose content is decoded and parsed again; a usable
 * result closes the activity through super.finish(), while a failure shows a toast and hides the
 * fragment's loading indicator.
 */
package com.talrotia.library.mq.bs.openacc.FormPartFM;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;

import codec.StringDecoder;

import com.talrotia.deltaasia.R;
import com.talrotia.library.external.utils.AuxiliaryUtil;
import app.talrotia.request.LibraryFacade;
import com.talrotia.library.mq.bs.openacc.Common.BSWebAPI;
import com.talrotia.library.mq.bs.openacc.Object.AccRegAccountType;
import com.talrotia.library.mq.bs.openacc.Object.AccRegFormObject;
import com.talrotia.library.mq.bs.openacc.Object.OpenAccObject;
import com.talrotia.library.mq.bs.openacc.Object.TelCountryCode;
import com.talrotia.library.volley.Response;
import com.talrotia.library.volley.VolleyError;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Save/Submit Form API call & Open Form
 */
public class BSCreateAccountActivity extends com.talrotia.library.mq.basefragments.BaseActivity {
    private static AccRegFormObject formObject;
    private static List<TelCountryCode> countryCodes;

    private final SaveResponseListener saveResponseListener = new SaveResponseListener();
    private final SaveErrorListener saveErrorListener = new SaveErrorListener();

    private final SubmitResponseListener submitResponseListener = new SubmitResponseListener();
    private final SubmitErrorListener submitErrorListener = new SubmitErrorListener();

    /*
    * Open Register Form
    * register_main . RegisterFormFragment
    * */
    private void showRegisterForm(final AccRegFormObject formObject, List<TelCountryCode> countryCodes) {
        setContentView(R.layout.register_main);
        // A fresh ArrayList is passed, so the fragment gets its own list rather than the static
        // one; a null list stays null.
        LibraryFacade.changeMainFragment(this, R.id.main_content, RegisterFormFragment.newInstance(formObject, countryCodes == null ? null:new ArrayList<TelCountryCode>(countryCodes)));

        // The save-and-leave button calls the overridden finish(), which saves or submits instead
        // of closing directly.
        AppCompatTextView tvSaveleave = (AppCompatTextView) findViewById(R.id.tv_saveleave);
        tvSaveleave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private class SaveResponseListener implements Response.Listener<String>{
        @Override
        public void onResponse(String response) {
            boolean success = false;
            if(!TextUtils.isEmpty(response)) {
                try {
                    // Only fields marked @Expose are read, and lenient mode accepts loosely formed
                    // JSON.
                    OpenAccObject object = new GsonBuilder().setLenient().excludeFieldsWithoutExposeAnnotation().create().fromJson(response, OpenAccObject.class);
                    if (!TextUtils.isEmpty(object.getContent())) {
                        String decodeData = StringDecoder.decode(object.getContent());
                        // The decoded form is parsed only to check that it parses; the result is
                        // discarded, and any decode or parse exception leaves success false.
                        new GsonBuilder().setLenient().excludeFieldsWithoutExposeAnnotation().create().fromJson(decodeData, AccRegFormObject.class);
                        success = true;
                        // super.finish() closes the activity directly; calling the overridden
                        // finish() here would start another save.
                        BSCreateAccountActivity.super.finish();
                    }
                } catch (Exception e) {
                }
            }
            if (!success) {
                // An empty response, empty content or any exception all end here with the generic
                // "(BS)" error.
                saveErrorListener.onErrorResponse(new VolleyError("Server return error !"));
            }
        }
    }

    private void showError(String errorStr){
        // Shows the system_error message with errorStr filled in, then turns off the loading
        // indicator that finish() switched on.
        Toast.makeText(AuxiliaryUtil.getGlobalContext(), AuxiliaryUtil.getString(R.string.system_error, errorStr), Toast.LENGTH_LONG).show();
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.main_content);
        if (f instanceof RegisterFormFragment) {
            RegisterFormFragment regFragment = (RegisterFormFragment) f;
            regFragment.setLoadingVisibility(false);
        }
    }

    private class SaveErrorListener implements Response.ErrorListener{
        @Override
        public void onErrorResponse(VolleyError error) {
            showError("(BS)");
        }
    }

    private class SubmitResponseListener implements Response.Listener<String>{
        @Override
        public void onResponse(String response) {
            String exception = null;
            Fragment f = getSupportFragmentManager().findFragmentById(R.id.main_content);
            if(!TextUtils.isEmpty(response)) {
                if (f instanceof RegisterFormFragment) {
                    RegisterFormFragment regFragment = (RegisterFormFragment) f;
                    try {
                        regFragment.collectFormObject();
                        OpenAccObject object = new GsonBuilder().setLenient().excludeFieldsWithoutExposeAnnotation().create().fromJson(response, OpenAccObject.class);
                        boolean valid = false;
                        // The literal "null" counts as empty content. The submit is accepted only
                        // when the decoded list holds at least one account type; for example "[]"
                        // decodes to an empty list and is rejected.
                        if (!TextUtils.isEmpty(object.getContent()) && !"null".equalsIgnoreCase(object.getContent())) {
                            String decodeData = StringDecoder.decode(object.getContent());
                            List<AccRegAccountType> childs = new GsonBuilder().setLenient().excludeFieldsWithoutExposeAnnotation().create().fromJson(decodeData, new TypeToken<List<AccRegAccountType>>(){}.getType());
                            if (childs != null) {
                                valid = childs.size()>0;
                            }
                        }
                        if (!valid) {
                            if(object.getError() != null){
                                // The server's error description, when present, becomes the toast
                                // text.
                                exception = object.getError().getDescription();
                            }

                        }else{
                            // Accepted: close the activity. super.finish() avoids another submit.
                            BSCreateAccountActivity.super.finish();
                            return;
                        }
                    } catch (Exception e) {
                    }
                }
            }
                // With a description the specific error is shown; otherwise, including an empty
                // response, a different fragment or a caught exception, the generic submit error
                // is shown through the error listener.
                if(!TextUtils.isEmpty(exception)) {
                    showError(exception);
                }else{
                    submitErrorListener.onErrorResponse(new VolleyError(exception));
                }
        }
    }

    private class SubmitErrorListener implements Response.ErrorListener{
        @Override
        public void onErrorResponse(VolleyError error) {
            showError("(BS)");
        }
    }

    @Override
    public void finish() {
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.main_content);
        if (f instanceof RegisterFormFragment) {
            final RegisterFormFragment regFragment = (RegisterFormFragment) f;
            // The request runs on a new thread, and the activity stays open until a response
            // listener closes it.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    AccRegFormObject formObject = regFragment.collectFormObject();
                    regFragment.setLoadingVisibility(true);
                    // Submittable forms go to the submit API with the submit listeners; others are
                    // sent to the save API with the save listeners.
                    if (regFragment.isSubmittable()) {
                        BSWebAPI.requestSubmitAccRegAPI(BSCreateAccountActivity.this
                                , submitResponseListener, submitErrorListener, formObject);
                    } else {
                        BSWebAPI.requestSaveAccRegAPI(BSCreateAccountActivity.this
                                , saveResponseListener, saveErrorListener, formObject);
                    }
                }
            }).start();
        } else {
            // With no form fragment shown, as while the error dialog is up, finishing closes the
            // activity normally.
            super.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // formObject is static, so this reads the class-wide value; it must be non-null before the
        // activity starts or only the error dialog appears.
        if (null == this.formObject) {
            AlertDialog dialog = new AlertDialog.Builder(this).setTitle("Error").setMessage("System Error ! ").create();
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // 先執行superfinish，可避免兩次finish
                    BSCreateAccountActivity.super.finish();
                }
            });
            dialog.show();
        } else {
            showRegisterForm(this.formObject, this.countryCodes);
        }
    }

    @Override
    public void onBackPressed() {
        // Back skips the save or submit in finish() and closes the screen without sending the
        // form.
        super.finish();
    }
}
