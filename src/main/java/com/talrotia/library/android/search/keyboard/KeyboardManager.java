/*
 * Coordinates the system soft keyboard and the custom keypad for a search screen. The current
 * visibility, keyboard type and search type are kept in a KeyboardState that the caller supplies
 * and can read. updateKeyboardLayout compares the stored search type with the new one to decide
 * which keyboard to show, then records the new values. When both search types are HK_STOCKS, the
 * custom layout change is deferred. A pending flag is set, and the host's later call to
 * onSoftKeyboardVisibilityChanged applies the change once the soft keyboard reaches the expected
 * state.
 */
package com.talrotia.library.android.search.keyboard;

import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.talrotia.library.android.search.keyboard.CustomKeyboardView.KeyboardType;

import app.talrotia.request.KeyboardUtil;

public class KeyboardManager {
    private InputMethodManager inputMethodManager;

    private KeyboardController keyboardController;
    private EditText editText;
    /**
     * Set by an update from HK_STOCKS to HK_STOCKS and cleared by the first matching soft-keyboard
     * callback.
     */
    private boolean layoutPendingOnHide, layoutPendingOnShow;
    private RecentSearchListener recentSearchListener;

    public KeyboardState state;

    public static class KeyboardState {
        public boolean visible;
        public KeyboardType keyboardType;
        public SearchType searchType;

        public KeyboardState(boolean visible, KeyboardType keyboardType, SearchType searchType) {
            this.visible = visible;
            this.keyboardType = keyboardType;
            this.searchType = searchType;
        }
    }

    public interface RecentSearchListener {
        void onRequestRecentSearchVisibilityChange(boolean visible);
    }

    public KeyboardManager(InputMethodManager inputMethodManager, KeyboardController keyboardController,
                           EditText editText, KeyboardState keyboardState, RecentSearchListener recentSearchListener) {
        this.inputMethodManager = inputMethodManager;
        this.keyboardController = keyboardController;
        this.editText = editText;
        this.state = keyboardState;
        this.recentSearchListener = recentSearchListener;
    }

    public enum SearchType {HK_STOCKS, US_STOCKS, GLOBAL_STOCKS, NEWS}

    private void hideSoftKeyboard() {
        KeyboardUtil.hideSoftKeyboard(inputMethodManager, editText);
    }

    private void showSoftKeyboard() {
        KeyboardUtil.focusAndShowSoftKeyboard(inputMethodManager, editText);
    }

    /**
     * Hides the keyboard when the code keypad is showing.
     *
     * @return true if the back press was consumed
     */
    public boolean onBackPressed() {
        // Only a visible code keypad consumes the back press; it is hidden through the normal
        // update path, keeping the current types.
        if (state.keyboardType.equals(KeyboardType.CODE) && state.visible) {
            updateKeyboardLayout(false);
            return true;
        }
        return false;
    }

    /**
     * The host must call this whenever the soft keyboard appears or disappears. A pending branch
     * reads state, which already holds the values recorded by the update that set the flag.
     */
    public void onSoftKeyboardVisibilityChanged(boolean softKeyboardVisible) {
        // In case the animation of custom keyboard (showKeyboardViewWithAnimation()) is pending on the soft keyboard
        if (layoutPendingOnHide && !softKeyboardVisible) {
            layoutPendingOnHide = false;
            keyboardController.changeKeyboardLayout(state.keyboardType, state.visible);
        } else if (layoutPendingOnShow && softKeyboardVisible) {
            layoutPendingOnShow = false;
            keyboardController.changeKeyboardLayout(state.keyboardType, state.visible);
        } else if (!state.keyboardType.equals(KeyboardType.CODE) && !softKeyboardVisible) {
            // Soft keyboard was hidden while a non-code tab is selected
            keyboardController.changeKeyboardLayout(state.keyboardType, false);
        }
    }

    public void updateKeyboardLayout(boolean visible) {
        // Keeps both stored types, so only visibility changes and the recent-search listener is
        // not called.
        updateKeyboardLayout(state.keyboardType, state.searchType, visible);
    }

    public void updateKeyboardLayout(KeyboardType keyboardType, SearchType searchType, boolean visible) {
        // Every search type except HK_STOCKS forces KEYWORD, so a CODE or INDEX keyboard type
        // survives only with HK_STOCKS.
        if (searchType.equals(SearchType.US_STOCKS) || searchType.equals(SearchType.NEWS) || searchType.equals(SearchType.GLOBAL_STOCKS)) {
            // Only keyword input for these search types
            keyboardType = KeyboardType.KEYWORD;
        }
        // Control recent search bar visibility
        if (!state.searchType.equals(SearchType.NEWS) && searchType.equals(SearchType.NEWS)) {
            recentSearchListener.onRequestRecentSearchVisibilityChange(false);
        } else if (state.searchType.equals(SearchType.NEWS) && !searchType.equals(SearchType.NEWS)) {
            recentSearchListener.onRequestRecentSearchVisibilityChange(true);
        }
        // These comparisons use the old state, so the assignments at the end must stay last. For
        // example, going from HK_STOCKS to NEWS with visible true: the type becomes KEYWORD,
        // recent searches are hidden, the custom view is hidden and the soft keyboard is shown.
        if (state.searchType.equals(SearchType.HK_STOCKS) && !searchType.equals(SearchType.HK_STOCKS)) {
            keyboardController.showKeyboardView(false);
            if (visible && keyboardType.equals(KeyboardType.KEYWORD)) {
                showSoftKeyboard();
            }
        } else if (!state.searchType.equals(SearchType.HK_STOCKS) && searchType.equals(SearchType.HK_STOCKS)) {
            if (visible) {
                keyboardController.showKeyboardView(true);
                keyboardController.changeKeyboardLayout(keyboardType, visible);
                if (keyboardType.equals(KeyboardType.KEYWORD)) {
                    showSoftKeyboard();
                }
            }
        } else if (state.searchType.equals(SearchType.HK_STOCKS) && searchType.equals(SearchType.HK_STOCKS)) {
            // Within HK_STOCKS, a visible keyword keyboard shows the soft keyboard and waits for
            // it to appear. Any other case, including a visible CODE keypad, hides the soft
            // keyboard and waits for it to go.
            keyboardController.showKeyboardViewWithAnimation(visible);
            if (visible && keyboardType.equals(KeyboardType.KEYWORD)) {
                layoutPendingOnShow = true;
                showSoftKeyboard();
            } else {
                layoutPendingOnHide = true;
                hideSoftKeyboard();
            }
        } else {
            // Neither search type is HK_STOCKS, so only the soft keyboard is toggled and the
            // custom view is left as it is.
            if (visible) {
                showSoftKeyboard();
            } else {
                hideSoftKeyboard();
            }
        }
        state.keyboardType = keyboardType;
        state.searchType = searchType;
        state.visible = visible;
    }
}
