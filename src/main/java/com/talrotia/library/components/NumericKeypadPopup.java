/*
 * Provides an on-screen numeric keypad as a full-width popup that types into the EditText given to
 * the constructor. The constructor inflates the keypad layout, sizes the keys and attaches their
 * handlers. Digit keys and the 00 key append text, backspace deletes around the selection, and the
 * confirm key dismisses the popup. Every dismissal also hides the target field's cursor.
 */
package com.talrotia.library.components;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import app.resources3.LayoutIds;
import app.resources3.StringIds;
import app.resources3.ViewIds;
import com.talrotia.library.external.utils.AuxiliaryUtil;

/**
 * 数字键盘
 */

public class NumericKeypadPopup extends PopupWindow {

    /**
     * Digit and 00 keys do nothing when this is null, but backspace and dismiss call it directly,
     * so those two need a non-null field.
     */
    private EditText targetEditText;

    public NumericKeypadPopup(EditText targetEditText , int height , Activity activity) {

        this.targetEditText = targetEditText;
        LayoutInflater inflater = LayoutInflater.from(activity);
        final View contentView = inflater.inflate(LayoutIds.com_talrotia_keyboard_keypad, null);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // The caller gives the height in pixels; the width fills the parent.
        setHeight(height);
        Button btn1, btn2, btn3, btn4, btn5, btn6, btn7, btn8, btn9, btn0;
        Button btn00;
        LinearLayout btn_keyboard_backspace;
        ImageView btn_keyboard_backspace_iv;
        Button btn_keyboard_search;
        btn1 = (Button) contentView.findViewById(ViewIds.keyboard_btn1);
        btn2 = (Button) contentView.findViewById(ViewIds.keyboard_btn2);
        btn3 = (Button) contentView.findViewById(ViewIds.keyboard_btn3);
        btn4 = (Button) contentView.findViewById(ViewIds.keyboard_btn4);
        btn5 = (Button) contentView.findViewById(ViewIds.keyboard_btn5);
        btn6 = (Button) contentView.findViewById(ViewIds.keyboard_btn6);
        btn7 = (Button) contentView.findViewById(ViewIds.keyboard_btn7);
        btn8 = (Button) contentView.findViewById(ViewIds.keyboard_btn8);
        btn9 = (Button) contentView.findViewById(ViewIds.keyboard_btn9);
        btn0 = (Button) contentView.findViewById(ViewIds.keyboard_btn0);
        btn00 = (Button) contentView.findViewById(ViewIds.keyboard_btn00);
        btn_keyboard_backspace = (LinearLayout) contentView.findViewById(ViewIds.keyboard_btn_backspace);
        btn_keyboard_backspace_iv = (ImageView) contentView.findViewById(ViewIds.keyboard_btn_backspace_iv);
        btn_keyboard_search = (Button) contentView.findViewById(ViewIds.keyboard_btn_search);
        // The confirm key shows the confirm string and only dismisses the popup.
        btn_keyboard_search.setText(AuxiliaryUtil.getString(StringIds.com_talrotia_confirm));

        AuxiliaryUtil.setTextSize(btn00, 18);
        AuxiliaryUtil.setTextSize(btn_keyboard_search , 20);
        AuxiliaryUtil.reSizeView(btn_keyboard_backspace_iv , 31 , 21);
        // btn0 comes first, so each index equals its digit: index 7 is btn7 and types "7".
        Button[] btns = new Button[]{
                btn0, btn1, btn2, btn3, btn4, btn5, btn6, btn7, btn8, btn9};
        for (int i = 0; i < 10; i++) {
            // A final copy gives each listener its own digit, because the loop variable cannot be
            // captured.
            final int id = i;
            AuxiliaryUtil.setTextSize(btns[i], 18);
            btns[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (targetEditText != null) {
                        // append adds the digit at the end of the text, not at the cursor
                        // position.
                        targetEditText.append(String.valueOf(id));
                    }
                }
            });
        }

        btn00.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (targetEditText != null) {
                    targetEditText.append("00");
                }
            }
        });

        btn_keyboard_backspace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int selectionStart = targetEditText.getSelectionStart();
                int selectionEnd = targetEditText.getSelectionEnd();
                // With no selection, this deletes the character before the cursor: at position 3
                // in "1234" it removes "3", leaving "124". At position 0 nothing is deleted. With
                // a selection, the whole selected range is removed.
                if (selectionStart == selectionEnd) {
                    if (selectionStart > 0) {
                        targetEditText.getText().delete(selectionStart - 1, selectionEnd);
                    }
                } else {
                    targetEditText.getText().delete(selectionStart, selectionEnd);
                }
            }
        });

        btn_keyboard_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Runs after super.dismiss on every dismissal, including the confirm key, so the cursor is
        // hidden once the keypad is gone.
        targetEditText.setCursorVisible(false);
    }

}
