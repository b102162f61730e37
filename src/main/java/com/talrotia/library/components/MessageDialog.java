package com.talrotia.library.components;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog with an optional title, an optional message and a row of action buttons. ALERT puts the
 * buttons side by side, LIST one under another (for longer texts such as phone numbers). A button
 * only runs its action: the caller dismisses the dialog where it should close.
 */
public class MessageDialog extends Dialog {

    public enum Type {
        ALERT, LIST
    }

    private final Type type;
    private CharSequence title;
    private CharSequence message;
    private final List<Button> buttons = new ArrayList<>();

    public MessageDialog(Context context, Type type) {
        super(context);
        this.type = type;
    }

    @Override
    public void setTitle(CharSequence title) {
        this.title = title;
    }

    public void setMessage(CharSequence message) {
        this.message = message;
    }

    public void setButtons(List<Button> buttons) {
        this.buttons.clear();
        this.buttons.addAll(buttons);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Context context = getContext();
        int padding = dp(16);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, dp(8));

        if (!TextUtils.isEmpty(title)) {
            TextView titleView = new TextView(context);
            titleView.setText(title);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            titleView.setTypeface(Typeface.DEFAULT_BOLD);
            titleView.setPadding(0, 0, 0, dp(8));
            root.addView(titleView);
        }
        if (!TextUtils.isEmpty(message)) {
            TextView messageView = new TextView(context);
            messageView.setText(message);
            messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            messageView.setPadding(0, 0, 0, dp(8));
            root.addView(messageView);
        }

        LinearLayout buttonBar = new LinearLayout(context);
        buttonBar.setOrientation(type == Type.LIST ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        buttonBar.setGravity(Gravity.END);
        for (final Button button : buttons) {
            TextView view = new TextView(context);
            view.setText(button.text);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            view.setGravity(Gravity.CENTER);
            view.setPadding(dp(12), dp(12), dp(12), dp(12));
            if (button.style == Button.Style.EMPHASIZED) {
                view.setTypeface(Typeface.DEFAULT_BOLD);
            }
            view.setOnClickListener(v -> onButtonClicked(button));
            buttonBar.addView(view, type == Type.LIST
                    ? new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                    : new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        root.addView(buttonBar);
        setContentView(root);
    }

    private static void onButtonClicked(Button button) {
        Runnable runnable = button.getOnClickRunnable();
        if (runnable != null) {
            runnable.run();
        }
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getContext().getResources().getDisplayMetrics());
    }

    /**
     * One action of the dialog.
     */
    public static class Button {

        public enum Style {
            NORMAL, EMPHASIZED
        }

        private final Style style;
        private final String text;
        private Runnable onClickRunnable;

        public Button(String text, Runnable onClickRunnable) {
            this(Style.NORMAL, text, onClickRunnable);
        }

        public Button(Style style, String text, Runnable onClickRunnable) {
            this.style = style;
            this.text = text;
            this.onClickRunnable = onClickRunnable;
        }

        public Runnable getOnClickRunnable() {
            return onClickRunnable;
        }

        public void setOnClickRunnable(Runnable onClickRunnable) {
            this.onClickRunnable = onClickRunnable;
        }
    }
}
