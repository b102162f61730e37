/*
 * Shows trading push-notification switches for four categories, plus all-on and all-off buttons,
 * and saves each change to the trade server. The initial box states come from values cached in
 * TradeLoginManager. Each change posts a "sessionId|key|Y or N" string to one settings URL and, on
 * a success return code, writes the new value back into TradeLoginManager.loginParams so the cache
 * matches what was saved. One progress dialog is shown while a request is pending and is dismissed
 * in both the response and the error callbacks.
 */
package com.talrotia.mq.setting;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import app.core.TradeLoginManager;
import app.resources3.LayoutIds;
import app.resources3.StringIds;
import app.resources3.ViewIds;
import app.trade.ui.TradeUtil;

import com.talrotia.library.android.request.RequestCommand;
import com.talrotia.library.android.util.AppUtil;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.external.utils.AuxiliaryUtil;
import com.talrotia.library.mq.basefragments.RefreshContentFragment;
import com.talrotia.library.volley.Response;
import com.talrotia.library.volley.VolleyError;

import java.util.Map;

public class TradeNoticeFragment extends RefreshContentFragment {
    private View rootView;
    /**
     * Built once per fragment instance from the trade API base and a string resource, so a later
     * change to the API base is not seen by this instance.
     */
    private final String requestUrl = TradeLoginManager.getTradeApi() + AuxiliaryUtil.getString(StringIds.user_setting);
    /**
     * Created in onCreateView against the current activity; showProgress and dismissProgress do
     * nothing while it is null.
     */
    private ProgressDialog progressDialog;
    private CheckBox qCheck;
    private CheckBox pfCheck;
    private CheckBox ffCheck;
    private CheckBox xCheck;

    private void initViews() {
        final LinearLayout qLayout = (LinearLayout) rootView.findViewById(ViewIds.trade_q_layout);
        final LinearLayout pfLayout = (LinearLayout) rootView.findViewById(ViewIds.trade_pf_layout);
        final LinearLayout ffLayout = (LinearLayout) rootView.findViewById(ViewIds.trade_ff_layout);
        final LinearLayout xLayout = (LinearLayout) rootView.findViewById(ViewIds.trade_x_layout);
        qCheck = (CheckBox) rootView.findViewById(ViewIds.trade_q_btn);
        pfCheck = (CheckBox) rootView.findViewById(ViewIds.trade_pf_btn);
        ffCheck = (CheckBox) rootView.findViewById(ViewIds.trade_ff_btn);
        xCheck = (CheckBox) rootView.findViewById(ViewIds.trade_x_btn);



        final TransTextView allNoticeOn = (TransTextView) rootView.findViewById(ViewIds.trade_allnotice_on);
        final TransTextView allNoticeOff = (TransTextView) rootView.findViewById(ViewIds.trade_allnotice_off);

        // Runs only after the four boxes are found, because it dereferences all of them.
        refreshCheckStates();
        allNoticeOn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setAllPush(true);
            }
        });
        allNoticeOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setAllPush(false);
            }
        });

        qLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each row passes the loginParams key it controls, and the same key is sent to the
                // server.
                statusChange("PUSH_ENABLE_Q", qCheck);
            }
        });
        pfLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                statusChange("PUSH_ENABLE_PF", pfCheck);
            }
        });
        ffLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                statusChange("PUSH_ENABLE_FF", ffCheck);
            }
        });
        xLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                statusChange("PUSH_ENABLE_X", xCheck);
            }
        });


    }

    /**
     * Sends a single PUSH_ENABLE_ALL request instead of four. The boxes and cached values change
     * only after the server answers with returnCode RTN00000; any other answer dismisses the
     * dialog and leaves everything unchanged without showing a message.
     */
    private void setAllPush(boolean isOn) {
        showProgress();
        if (isOn) {
            // For example, a session id s1 gives "s1|PUSH_ENABLE_ALL|Y".
            String params = TradeLoginManager.getValue("sessionId") + "|PUSH_ENABLE_ALL|Y";
            RequestCommand.send4StringCommon(new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    dismissProgress();
                    Map<String, String> map = TradeUtil.getJSONData(response);
                    if (map.containsKey("returnCode") && map.get("returnCode").equals("RTN00000")) {
                        qCheck.setChecked(true);
                        pfCheck.setChecked(true);
                        ffCheck.setChecked(true);
                        xCheck.setChecked(true);
                        TradeLoginManager.loginParams.put("PUSH_ENABLE_Q", "Y");
                        TradeLoginManager.loginParams.put("PUSH_ENABLE_PF", "Y");
                        TradeLoginManager.loginParams.put("PUSH_ENABLE_FF", "Y");
                        TradeLoginManager.loginParams.put("PUSH_ENABLE_X", "Y");
                        //success
                    }
                }
            }, new Response.ErrorListener() {
                // On a network error the progress dialog is dismissed and the failure is shown.
                @Override
                public void onErrorResponse(final VolleyError error) {
                    dismissProgress();
                    AppUtil.showMessage(AuxiliaryUtil.getString(StringIds.com_talrotia_save_failed), false);
                }
            },requestUrl ,params);
        } else {
            String params = TradeLoginManager.getValue("sessionId") + "|PUSH_ENABLE_ALL|N";
            RequestCommand.send4StringCommon(new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    dismissProgress();
                    Map<String, String> map = TradeUtil.getJSONData(response);
                    if (map.containsKey("returnCode") && map.get("returnCode").equals("RTN00000")) {
                        qCheck.setChecked(false);
                        pfCheck.setChecked(false);
                        ffCheck.setChecked(false);
                        xCheck.setChecked(false);
                        TradeLoginManager.loginParams.put("PUSH_ENABLE_Q", "N");
                        TradeLoginManager.loginParams.put("PUSH_ENABLE_PF", "N");
                        TradeLoginManager.loginParams.put("PUSH_ENABLE_FF", "N");
                        TradeLoginManager.loginParams.put("PUSH_ENABLE_X", "N");
                        //success
                    }
                }
            }, new Response.ErrorListener() {
                // Nothing in the boxes or the cache changed before the request, so a failure here
                // has nothing to restore.
                @Override
                public void onErrorResponse(final VolleyError error) {
                    dismissProgress();
                    AppUtil.showMessage(AuxiliaryUtil.getString(StringIds.com_talrotia_save_failed), false);
                }
            },requestUrl ,params);
        }
    }

    private void dismissProgress() {
        // Both callbacks of every request call this, and the isShowing check skips a dialog that
        // is already hidden.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void refreshCheckStates(){
        // Any cached value other than "Y" shows the box unticked; getValue must return non-null
        // for each key, because equals is called on its result.
        qCheck.setChecked(TradeLoginManager.getValue("PUSH_ENABLE_Q").equals("Y"));
        pfCheck.setChecked(TradeLoginManager.getValue("PUSH_ENABLE_PF").equals("Y"));
        ffCheck.setChecked(TradeLoginManager.getValue("PUSH_ENABLE_FF").equals("Y"));
        xCheck.setChecked(TradeLoginManager.getValue("PUSH_ENABLE_X").equals("Y"));
    }

    private void showProgress() {
        // Configures and shows the dialog only when it is not already showing, so overlapping
        // requests share one dialog and the first callback to arrive hides it.
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage(AuxiliaryUtil.getString(StringIds.is_saving));
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }
    }

    @Override
    public void sendRequest(boolean isRequestAll) {

    }
    @Override
    public void _refreshUI(Message msg) {
        // Only msg.what 0 is handled, by showing the save-failed message; other codes are ignored.
        switch (msg.what) {
            case 0:
                AppUtil.showMessage(AuxiliaryUtil.getString(StringIds.com_talrotia_save_failed), false);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back is always reported as handled and forwarded to the settings screen's back button.
        SettingMainFragment.getInstance().backButton.performClick();
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(LayoutIds.com_talrotia_setting_trade_notice, null);
        // Must be created before initViews, whose listeners call showProgress.
        progressDialog = new ProgressDialog(AuxiliaryUtil.getCurActivity());
        initViews();
        return rootView;
    }
    /**
     * Updates the box before the server replies. It flips the box at once and sends the opposite
     * of its prior state; an unsuccessful code or a network error sets the box back, and only a
     * success updates the cached value. Example: a ticked PUSH_ENABLE_Q box becomes unticked,
     * "sessionId|PUSH_ENABLE_Q|N" is sent, and on RTN00000 loginParams stores N.
     */
    public void statusChange(final String status, final CheckBox checkBox) {
        showProgress();
        // The state is read before the flip so it can be restored, and so enableStatus carries the
        // user's new choice.
        final boolean isChecked = checkBox.isChecked();
        //1. Change UI
        checkBox.setChecked(!isChecked);
        final String enableStatus = isChecked ? "N" : "Y";
        String params = TradeLoginManager.getValue("sessionId") + "|" + status + "|" + enableStatus;
        RequestCommand.send4StringCommon(new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
               dismissProgress();
                Map<String, String> map = TradeUtil.getJSONData(response);
                // A non-success code reverts the box silently, whereas the error path also shows a
                // message.
                if (map.containsKey("returnCode") && map.get("returnCode").equals("RTN00000")) {
                    TradeLoginManager.loginParams.put(status, enableStatus);
                } else
                    checkBox.setChecked(isChecked);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(final VolleyError error) {
                dismissProgress();
                checkBox.setChecked(isChecked);
                AppUtil.showMessage(AuxiliaryUtil.getString(StringIds.com_talrotia_save_failed), false);
            }
        },requestUrl ,params);
    }
}
