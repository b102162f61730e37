/*
 * Wraps a SearchBarView: the constructor hands the three listeners to the view once, and every
 * other method forwards straight to the view held in the field. Callers use it as their handle on
 * the bar's text, selection and clear-button visibility.
 */
package com.talrotia.library.android.search.search_bar;

import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

public class SearchBarController {
    private SearchBarView searchBarView;

    public SearchBarController(SearchBarView barView,
                               SearchBarView.SearchClickCallback clickCallback,
                               TextView.OnEditorActionListener actionListener,
                               TextWatcher textWatcher) {
        searchBarView = barView;
        barView.initOnClickCallback(clickCallback);
        barView.initOnEditorActionListener(actionListener);
        // The watcher is added, not set, so each controller built on the same view stacks another
        // TextWatcher on the EditText.
        barView.initOnTextChangedListener(textWatcher);
    }

    public void clearInputText() {
        searchBarView.clearInputText();
    }

    public EditText getEditText() {
        return searchBarView.getEditText();
    }

    public String getInputText()  {
        return searchBarView.getInputText();
    }

    public void setEditTextSelection(int start) {
        searchBarView.setEditTextSelection(start);
    }

    public void setInputText(String text) {
        searchBarView.setInputText(text);
    }

    public void showClearButton(boolean show) {
        searchBarView.showClearButton(show);
    }

}
