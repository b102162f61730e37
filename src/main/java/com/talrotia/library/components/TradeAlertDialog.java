/*
 * A modal alert dialog built entirely in its constructor from an inflated layout. It is centred,
 * four fifths of displayHeight wide and as tall as its content, with no title and an empty
 * background. Back presses and outside touches do not close it; only the confirm button does. Here
 * the message text is only sized, never filled.
 */
package com.talrotia.library.components;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import app.resources3.LayoutIds;
import app.resources3.ViewIds;
import com.talrotia.library.android.util.LibUiUtils;

public class TradeAlertDialog extends Dialog {

    private View dialogView;

    public TradeAlertDialog(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        dialogView = LayoutInflater.from(LibUiUtils.currentActivity).inflate(LayoutIds.com_talrotia_trade_alert_msg_pop, null);
        // Window features have to be requested before setContentView adds the content, so this
        // call stays ahead of it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(dialogView);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        // The integer division runs first and drops any remainder. For example, 1082 / 5 = 216,
        // and 216 * 4 = 864.
        lp.width = LibUiUtils.displayHeight/5*4;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        getWindow().setBackgroundDrawable(new ColorDrawable());
        // With both of these off, the confirm button is the only way out.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        TextView alertMsg = (TextView) dialogView.findViewById(ViewIds.alert_msg);
        TransTextView orderConfirm = (TransTextView) dialogView.findViewById(ViewIds.confirm);
        LibUiUtils.setTextSize(alertMsg,18);
        LibUiUtils.reSizeView(orderConfirm,60,30);
        orderConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel() runs any cancel listener and then dismisses the dialog.
                cancel();
            }
        });

    }


}
