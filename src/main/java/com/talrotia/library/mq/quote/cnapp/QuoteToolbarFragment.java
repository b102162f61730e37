/*
 * Shows a quote detail toolbar: it inflates the detail layout, sizes the refresh, back and toolkit
 * icons, and routes their clicks through one listener. The toolkit button opens a description
 * dialog and back finishes the host activity. Its quote and UI refresh callbacks do nothing.
 */
package com.talrotia.library.mq.quote.cnapp;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.resources3.LayoutIds;
import app.resources3.StringIds;
import app.resources3.ViewIds;
import app.talrotia.storage.QuoteItem;

import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.components.TradeMsgDialog;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.external.utils.AuxiliaryUtil;
import com.talrotia.library.mq.basefragments.BaseFragment;

import java.util.List;

public class QuoteToolbarFragment extends BaseFragment{

    ImageView backButton, toolkitButton;
    TransTextView titleText;

    private void initViews() {
        // Nothing is looked up or wired if onCreateView has not assigned view.
        if (view != null) {

            refresh = (ImageView) view.findViewById(ViewIds.refresh);
            backButton = (ImageView) view.findViewById(ViewIds.back);
            toolkitButton = (ImageView) view.findViewById(ViewIds.toolkit);

            /**
             * Icon
             */
            LibUiUtils.reSizeView(refresh, AuxiliaryUtil.titleIconSize, AuxiliaryUtil.titleIconSize);
            LibUiUtils.reSizeView(backButton, AuxiliaryUtil.titleIconSize, AuxiliaryUtil.titleIconSize);
            LibUiUtils.reSizeView(toolkitButton, AuxiliaryUtil.titleIconSize, AuxiliaryUtil.titleIconSize);

            refresh.setOnClickListener(clickListener);
            backButton.setOnClickListener(clickListener);
            toolkitButton.setOnClickListener(clickListener);

            titleText = (TransTextView)view.findViewById(ViewIds.title);
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The refresh button is resized and wired but does nothing when clicked.
            if (v.getId() == ViewIds.refresh) {

            } else if (v.getId() == ViewIds.toolkit) {

                // The height is divided before multiplying, so a displayHeight of 1920 gives 1920
                // / 5 = 384, then 384 * 4 = 1536.
                TradeMsgDialog tradeMsg = new TradeMsgDialog(0, LibUiUtils.displayHeight / 5 * 4, 0);
                // Only the close text is set; the second button text is null.
                tradeMsg.setBothBtnText(LibUiUtils.getString(StringIds.com_talrotia_alert_close), null);

                tradeMsg.setInfoTextSize(16);
                tradeMsg.showMsg(LibUiUtils.getString(StringIds.com_talrotia_detail_description));
            } else if (v.getId() == ViewIds.back) {
                getActivity().finish();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(LayoutIds.com_talrotia_quote_detail_main, null, false);

        initViews();
        return view;
    }

    /**
     * Quote updates are ignored by this fragment.
     */
    @Override
    public void _refresh(List<QuoteItem> list) {

    }

    @Override
    public void _refreshUI(Message msg) {

    }
}
