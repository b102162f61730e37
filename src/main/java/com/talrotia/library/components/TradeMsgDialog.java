/*
 * Builds a modal message dialog of one of four types: confirm only, confirm plus cancel, the same
 * two buttons with their places swapped, or a loading box. Each constructor sets the owner
 * activity, then initViews inflates the layout for the type, wires each button to its optional
 * listener followed by dismiss, and sizes the window. The dialog adds itself to
 * LibUiUtils.openDialogs on every show, and the default confirm listener removes it. The
 * error-code constructor records codes in LibUiUtils.shownErrorCodes so that showMsg skips a
 * dialog whose code another dialog has already registered; dismiss releases the code.
 */
package com.talrotia.library.components;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Keep;

import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.external.utils.AuxiliaryUtil;

import app.resources3.LayoutIds;
import app.resources3.StringIds;
import app.resources3.ViewIds;

/**
 * 交易的訊息對話框。<br>
 * The trade message dialog.
 */
@Keep
public class TradeMsgDialog extends Dialog {
    /** 只有確定按鈕<br>Confirm Only */
    public static final int NOLY_CONFIRM_BTN = 0;
    /** 有確定和取消按鈕<br>The Confirm and Cancel Button */
    public static final int BOTH_BTN = 1;
    /** 顯示加载框<br>Display loading box */
    public static final int LOADING = 2;
    /** 反轉樣式的有確定和取消按鈕*/
    public static final int BOTH_BTN_REVERSE = 3;

    private View mView;
    /**
     * The LOADING type sets only loading, and the other types set only title, info, cancel and
     * confirm, so Loading, setMsg and setTitle each need a matching type.
     */
    TransTextView title, cancel, confirm, loading;
    TextView info;

    public CancelListener cancelListener;

    public ConfirmListener confirmListener;

    int type;

    /**
     * The code this dialog added to shownErrorCodes, or empty if it added none, so dismiss removes
     * only its own entry.
     */
    String shownErrorCode = "";
    /**
     * False when the error code was already registered at construction; only showMsg checks it.
     */
    boolean canShow = true;

    /**
     * 0 keeps the defaults: a width of three fifths of the display height and a WRAP_CONTENT
     * height.
     */
    private int mWidth = 0;
    private int mHeight = 0;

    /**
     * The given context is passed to the Dialog, but views are inflated and ownership set with
     * LibUiUtils.currentActivity.
     */
    public TradeMsgDialog(Context context, int type) {
        super(context);
        setOwnerActivity(LibUiUtils.currentActivity);
        this.type = type;
        initViews(type);
    }

    /**
     * Dismisses and shows again, so a dialog already showing fires onShow once more. Exceptions
     * from show are printed and swallowed, and canShow is not checked here.
     */
    public void Loading(String msg) {
        loading.setText(msg);
        if (isShowing()) dismiss();
        try {
            show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The error code is always released, but the window closes only while the owner activity
     * exists and is not finishing.
     */
    @Override
    public void dismiss() {
        if (!TextUtils.isEmpty(shownErrorCode)) LibUiUtils.shownErrorCodes.remove(shownErrorCode);
        Activity a = getOwnerActivity();
        if (a != null && !a.isFinishing())
            super.dismiss();
    }

    public void initViews(int type) {
        initViews(type, LibUiUtils.currentActivity);
    }

    public void setBothBtnText(String okText, String cancelText) {
        if (confirm != null) {
            confirm.setText(okText);
        }
        if (cancel != null) {
            cancel.setText(cancelText);
        }
    }

    public void setCancelListener(CancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public void setConfirmListener(ConfirmListener confirmListener) {
        this.confirmListener = confirmListener;

    }

    public void setInfoTextSize(int textSize){
        if(info != null){
            LibUiUtils.setTextSize(info,textSize);
        }
    }

    public void setMsg(String msg) {
        info.setText(msg);
    }

    public void setTitle(String msg) {
        title.setText(msg);
        title.setVisibility(View.VISIBLE);
    }

    /**
     * Unlike Loading, this skips showing when canShow is false and drops any exception silently.
     */
    public void showMsg(String msg) {
        setMsg(msg);
        if (isShowing()) dismiss();
        if (canShow) {
            try {
                show();
            } catch (Exception e) {
            }
        }
    }

    /**
     * The context c is used only to inflate the layout. The no-title window feature is requested
     * before setContentView, as Dialog requires.
     */
    public void initViews(int type, Context c) {
        // The default confirm listener unregisters the dialog from LibUiUtils.openDialogs. Calling
        // setConfirmListener replaces it and drops that removal.
        setConfirmListener(new ConfirmListener() {
            @Override
            public void doConfirm() {
                LibUiUtils.openDialogs.remove(TradeMsgDialog.this);
            }
        });
        // Adds the dialog to openDialogs on every show.
        this.setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                LibUiUtils.openDialogs.add(TradeMsgDialog.this);
            }
        });
        this.type = type;
        if (type == LOADING) {
            mView = LayoutInflater.from(c).inflate(LayoutIds.com_talrotia_login_loading_pop, null);
            loading = mView.findViewById(ViewIds.loading);
        } else {
            mView = LayoutInflater.from(c).inflate(LayoutIds.com_talrotia_trade_msgdialog, null);
            title = mView.findViewById(ViewIds.title);
            title.setVisibility(View.GONE);
            info = ( TextView) mView.findViewById(ViewIds.info);
            AuxiliaryUtil.setTextSize(info, 16);
            // The fields keep their behaviour names, so setBothBtnText still puts okText on the
            // button that calls confirmListener.
            if (type == BOTH_BTN_REVERSE){
                // reverse: confirm-->cancel  cancel-->confirm
                cancel = mView.findViewById(ViewIds.confirm);
                cancel.setText(AuxiliaryUtil.getString(StringIds.cancel));
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != cancelListener) {
                            cancelListener.doCancel();
                        }
                        dismiss();
                    }
                });
                confirm = mView.findViewById(ViewIds.cancel);
                confirm.setText(AuxiliaryUtil.getString(StringIds.confirm));
                confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != confirmListener) {
                            confirmListener.doConfirm();
                        }
                        dismiss();
                    }
                });
            }else {
                confirm = mView.findViewById(ViewIds.confirm);
                confirm.setText(AuxiliaryUtil.getString(StringIds.confirm));
                confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != confirmListener) {
                            confirmListener.doConfirm();
                        }
                        dismiss();
                    }
                });
                cancel = mView.findViewById(ViewIds.cancel);
                cancel.setText(AuxiliaryUtil.getString(StringIds.cancel));
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != cancelListener) {
                            cancelListener.doCancel();
                        }
                        dismiss();

                    }
                });
            }

            // Only the confirm-only type hides the cancel button and its divider; BOTH_BTN and
            // BOTH_BTN_REVERSE show both.
            if (type == NOLY_CONFIRM_BTN) {
                cancel.setVisibility(View.GONE);
                mView.findViewById(ViewIds.line).setVisibility(View.GONE);
            } else {
                cancel.setVisibility(View.VISIBLE);
                mView.findViewById(ViewIds.line).setVisibility(View.VISIBLE);
            }
        }

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(mView);
        // Integer division happens first: a display height of 1080 gives 1080 / 5 = 216, times 3 =
        // 648 px.
        int dialogWidth = mWidth == 0 ? LibUiUtils.displayHeight / 5 * 3 : mWidth;
        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = dialogWidth;
            lp.height = mHeight == 0 ? WindowManager.LayoutParams.WRAP_CONTENT : mHeight;
            lp.dimAmount = 0.6f;
            dialogWindow.setAttributes(lp);
        }
        // Neither an outside touch nor the back key closes the dialog; only the buttons or an
        // explicit dismiss do.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    public TradeMsgDialog(int type) {
        super(LibUiUtils.currentActivity);
        setOwnerActivity(LibUiUtils.currentActivity);
        this.type = type;
        initViews(type);
    }

    /**
     * The size is stored before initViews so that the window sizing there uses it.
     */
    public TradeMsgDialog(int type, int width, int height) {
        super(LibUiUtils.currentActivity);
        setOwnerActivity(LibUiUtils.currentActivity);
        this.type = type;
        this.mWidth = width;
        this.mHeight = height;
        initViews(type);
    }

    /**
     * Inflates with the given activity instead of LibUiUtils.currentActivity.
     */
    public TradeMsgDialog(Activity c, int type) {
        super(c);
        setOwnerActivity(c);
        this.type = type;
        initViews(type, c);
    }

    /**
     * errorCode must not be null. Only new codes starting with "RTN", other than "RTN00000", are
     * registered. A first dialog for "RTN12345" registers it; a second one built before the first
     * is dismissed gets canShow false. Other codes never block a dialog.
     */
    public TradeMsgDialog(int type, String errorCode) {
        super(LibUiUtils.currentActivity);
        setOwnerActivity(LibUiUtils.currentActivity);
        this.type = type;
        if (LibUiUtils.shownErrorCodes.contains(errorCode)) {
            canShow = false;
        } else
            canShow = true;
        if (!LibUiUtils.shownErrorCodes.contains(errorCode) && errorCode.startsWith("RTN") && !errorCode.equals("RTN00000")) {
            LibUiUtils.shownErrorCodes.add(errorCode);
            shownErrorCode = errorCode;
        }
        initViews(type);
    }

    /**
     * doCancel runs before the dialog dismisses itself on a cancel click.
     */
    @Keep
    public interface CancelListener {
        /**
         * When user clicking on Cancel Button
         */
        void doCancel();
    }

    @Keep
    public interface ConfirmListener {
        /**
         * When user clicking on Confirm Button
         */
        void doConfirm();
    }
}
