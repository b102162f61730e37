/*
 * Shows the last registration step, where the user can go on to the main screen or turn on
 * fingerprint login. The fingerprint option is shown or hidden on every resume from
 * TfaHelper.fingerprintAvailable. Both clicks are forwarded to the TFARegistration host, which
 * must first be set through getTFAActivity. showFingerprintPopupWindow runs the fingerprint dialog
 * and, on success, saves the choice in preferences and in TfaHelper.fingerprintEnabled before
 * leaving for the main screen.
 */
package app.tfa;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.talrotia.android.iq.components.tfa.StateProgressBar;
import com.talrotia.android.iq.tfa.TFARegistration;
import com.talrotia.library.external.utils.AuxiliaryUtil;

import fingerprint.FingerprintDialog;

import app.resources3.ColorIds;
import app.resources3.StringIds;
import app.resources3.ViewIds;
import app.resources3.LayoutIds;

public class TfaSetupFragment extends Fragment implements View.OnClickListener {
    View rootView;
    StateProgressBar progressBar;
    LinearLayout successGroup;
    LinearLayout fingerprintGroup;
    Button goToLoginButton;
    RelativeLayout lastStepLayout;
    TFARegistration tfaActivity;
    private FingerprintDialog fingerprintHelper;

    /**
     * Read in onResume rather than once at creation, so a change to the static flag while the
     * fragment was paused is picked up when it returns.
     */
    private void updateFingerprintVisibility() {
        if (TfaHelper.fingerprintAvailable) {
            fingerprintGroup.setVisibility(View.VISIBLE);
        } else {
            fingerprintGroup.setVisibility(View.GONE);
        }
    }

    private void setupListeners() {
    /*fingerprint open button*/
        fingerprintGroup.setOnClickListener(this);

        goToLoginButton.setOnClickListener(this);
    }

    public static TfaSetupFragment newInstance() {
        return new TfaSetupFragment();
    }

    public void getTFAActivity(TFARegistration tfaActivity) {
        this.tfaActivity = tfaActivity;
    }

    public void initViews(View view) {
        progressBar = (StateProgressBar) view.findViewById(ViewIds.tfa_setup_progress_bar);
        // This screen always shows the third state of the progress bar.
        progressBar.setCurrentStateNumber(StateProgressBar.StateNumber.THREE);
        lastStepLayout = view.findViewById(ViewIds.tfa_setup_lastStep);
        successGroup = (LinearLayout) view.findViewById(ViewIds.tfa_setup_successGroup);
        TfaHelper.setDrawableColor(getActivity(), successGroup.getBackground(), ColorIds.tfa_negative_button_color);
        fingerprintGroup = (LinearLayout) view.findViewById(ViewIds.tfa_setup_fingerprintGroup);
        TfaHelper.setDrawableColor(getActivity(), fingerprintGroup.getBackground(), ColorIds.tfa_negative_button_color);
        goToLoginButton = (Button) view.findViewById(ViewIds.tfa_setup_goToLogin);
        TfaHelper.setDrawableColor(getActivity(), goToLoginButton.getBackground(), ColorIds.tfa_positive_button_color);

        /*setTextSize*/
        AuxiliaryUtil.reSizeView(view.findViewById(ViewIds.tfa_setup_lastStep_icon), 60, 60);
        AuxiliaryUtil.setTextSize(view.findViewById(ViewIds.tfa_setup_lastStep_title), 18);
        AuxiliaryUtil.setTextSize(view.findViewById(ViewIds.tfa_setup_lastStep_content), 15);
        AuxiliaryUtil.reSizeView(view.findViewById(ViewIds.tfa_enable_fingerprint_icon), 40, 40);
        AuxiliaryUtil.setTextSize(view.findViewById(ViewIds.tfa_enable_fingerprint_text), 15);
        AuxiliaryUtil.setTextSize(goToLoginButton, 18);
        AuxiliaryUtil.reSizeView(goToLoginButton, -1, 40);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ViewIds.tfa_setup_goToLogin) {
            tfaActivity.goToMainActivity();
        } else if (id == ViewIds.tfa_setup_fingerprintGroup) {
            tfaActivity.enableFingerprintPopupWindow();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so layout parameters declared on the layout's root element are
        // not applied from a container.
        rootView = inflater.inflate(LayoutIds.tfa_setup_view, null);
        initViews(rootView);
        setupListeners();
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
        updateFingerprintVisibility();
    }

    /**
     * Creates a new dialog on each call and keeps it in fingerprintHelper so that the callback can
     * dismiss it.
     */
    public void showFingerprintPopupWindow() {
        fingerprintHelper = new FingerprintDialog(getActivity());
        fingerprintHelper.setAuthenticateCallback(new FingerprintDialog.FingerprintCallback() {
            @Override
            public void onAuthenticateCallback(int retCode) {
                // A return code of 0 stores true under isOpenFingerprintKey, mirrors it in
                // TfaHelper.fingerprintEnabled, closes the dialog and leaves for the main screen.
                if (retCode == 0) {// 打开成功
                    TfaHelper.storeBooleanDataToTFASharedPreferences(getActivity(), "isOpenFingerprintKey", true);
                    TfaHelper.fingerprintEnabled = true;
                    fingerprintHelper.dismissFingerprint();
                    tfaActivity.goToMainActivity();
                }
                // On -2, the locked alert is shown and the dialog is closed; any other code is
                // ignored and the dialog stays open.
                if (retCode == -2) {// 认证错误，已锁死
                    TfaHelper.showAlertDialog(getActivity(), getActivity().getString(StringIds.tfa_common_touchid_locked_title), getActivity().getString(StringIds.tfa_common_touchid_locked_content), null);
                    fingerprintHelper.dismissFingerprint();
                }
            }

            @Override
            public void onCheckSecureKeyPasswordCallback(int code) {
            }
        });
        fingerprintHelper.showFingerprint(1);
    }
}
