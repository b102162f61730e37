/*
 * Inflates the search title bar layout and looks up its icon, text field, clear button and voice
 * button. Taps on any of the four go through one onClick, which maps the view id to a
 * SearchClickCallback method; the icon and the text field both lead to onClickSearch. Editor
 * actions and text changes are wired straight to the EditText, and the remaining methods read or
 * change its text, selection and the clear button's visibility. initOnClickCallback must run
 * before any tap, because onClick calls the stored callback directly.
 */
package com.talrotia.library.android.search.search_bar;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrotia.library.components.TransTextView;

import app.resources3.LayoutIds;
import app.resources3.ViewIds;

public class SearchBarView extends LinearLayout implements View.OnClickListener {
    private static final int layoutRes = LayoutIds.com_talrotia_search_title_bar;
    ImageView searchIconView;
    EditText editText;
    TransTextView clearButton;
    ImageView voiceButton;

    private SearchClickCallback callback;

    public SearchBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, layoutRes, this);
        findViews();
    }

    private void findViews() {
        searchIconView = findViewById(ViewIds.search_bar_search_icon);
        editText = findViewById(ViewIds.search_bar_edit_text);
        clearButton = findViewById(ViewIds.search_bar_clear);
        voiceButton = findViewById(ViewIds.search_bar_voice);
    }

    public void clearInputText() {
        editText.setText("");
    }

    public EditText getEditText() {
        return editText;
    }

    public String getInputText() {
        return editText.getText().toString();
    }

    /**
     * Stores the callback and registers this view as the click listener of all four children, so
     * every tap on them lands in onClick below.
     */
    public void initOnClickCallback(SearchClickCallback callback) {
        this.callback = callback;
        searchIconView.setOnClickListener(this);
        editText.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        voiceButton.setOnClickListener(this);
    }

    public void initOnEditorActionListener(TextView.OnEditorActionListener listener) {
        editText.setOnEditorActionListener(listener);
    }

    public void initOnTextChangedListener(TextWatcher listener) {
        editText.addTextChangedListener(listener);
    }

    @Override
    public void onClick(View v) {
        // An id that matches none of the four children does nothing.
        int id = v.getId();
        if (id == ViewIds.search_bar_search_icon) {
            callback.onClickSearch();
        } else if (id == ViewIds.search_bar_edit_text) {
            callback.onClickSearch();
        } else if (id == ViewIds.search_bar_clear) {
            callback.onClickClear();
        } else if (id == ViewIds.search_bar_voice) {
            callback.onClickVoice();
        }
    }

    public void setEditTextSelection(int start) {
        editText.setSelection(start);
    }

    public void setInputText(String text) {
        editText.setText(text);
    }

    public void showClearButton(boolean show) {
        if (show) {
            clearButton.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the button's space reserved in the layout.
            clearButton.setVisibility(View.INVISIBLE);
        }
    }

    public interface SearchClickCallback {
        void onClickSearch();

        void onClickClear();

        void onClickVoice();
    }
}
