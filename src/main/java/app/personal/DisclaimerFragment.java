/*
 * Shows a disclaimer in one TextView: the text given to newInstance, or, when that is null or
 * empty, two disclaimer strings joined by a blank line. onResume reports the screen name
 * "Disclaimer" through AppUtil.setGAscreen.
 */
package app.personal;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.resources3.IntegerIds;
import app.resources3.LayoutIds;
import app.resources3.StringIds;
import app.resources3.ViewIds;

import com.talrotia.library.android.util.AppUtil;
import com.talrotia.library.external.utils.AuxiliaryUtil;
import com.talrotia.library.mq.basefragments.RefreshContentFragment;

/**
 * Disclaimer page
 */
public class DisclaimerFragment extends RefreshContentFragment {

    private View rootView;
    /**
     * An empty default makes the built-in disclaimer show when the fragment was not created
     * through newInstance.
     */
    private String statementText = "";

    //input all view objects
    private void initViews() {
        TextView settingTextView1 = (TextView) rootView
                .findViewById(ViewIds.setting_statement_tv1);
        Resources res = AuxiliaryUtil.getGlobalResources();
        // Text size comes from an integer resource rather than a fixed value.
        AuxiliaryUtil.setTextSize(settingTextView1, res.getInteger(IntegerIds.com_talrotia_acc_item_tv));

        // TextUtils.isEmpty is true for null as well, so newInstance(null) also falls back to the
        // built-in strings.
        if (!TextUtils.isEmpty(statementText)) {
            settingTextView1.setText(statementText);
        } else {
            settingTextView1.setText(AuxiliaryUtil.getString(StringIds.disclaimer1) + "\n\n" + AuxiliaryUtil.getString(StringIds.disclaimer2));
        }
    }

    /**
     * The text is kept in a field, and the bundle passed to setArguments stays empty.
     */
    public static DisclaimerFragment newInstance(String text) {
        Bundle bundle = new Bundle();
        DisclaimerFragment fragment = new DisclaimerFragment();
        fragment.setArguments(bundle);
        fragment.statementText = text;
        return fragment;
    }

    @Override
    public void _refreshUI(Message msg) {
    }

    @Override
    public void sendRequest(boolean fromCache) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(LayoutIds.com_talrotia_setting_statement, null);
        initViews();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        AppUtil.setGAscreen("Disclaimer");
    }
}
