/*
 * Connects a CustomKeyboardView to an EditText. Keypad taps edit the text up to a length limit.
 * Search taps check the text before passing it to a SearchListener. Tab taps clear the text and
 * report the chosen KeyboardType to a TabChangeListener. The listeners are installed in the
 * constructor, so the view responds as soon as the controller exists. Callers then choose which
 * panels and tabs show with changeKeyboardLayout, and show or hide the whole view either at once
 * or with a 100 ms slide.
 */
package com.talrotia.library.android.search.keyboard;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.widget.EditText;

import com.talrotia.library.android.search.keyboard.CustomKeyboardView.KeyboardType;
import com.talrotia.library.android.util.AppUtil;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.android.util.StringUtil;

import app.resources3.StringIds;

public class KeyboardController {
    private final int maxLength;
    private final boolean indexTabEnabled;
    private final CustomKeyboardView keyboardView;

    public KeyboardController(CustomKeyboardView keyboardView, int maxLength, boolean indexTabEnabled,
                              EditText et, final SearchListener searchListener, final TabChangeListener tabChangeListener) {
        this.keyboardView = keyboardView;
        this.maxLength = maxLength;
        this.indexTabEnabled = indexTabEnabled;
        setupCallbacks(et, searchListener, tabChangeListener);
    }

    private void setupCallbacks(final EditText et, final SearchListener searchListener, final TabChangeListener tabChangeListener) {
        keyboardView.initOnClickCallback(new CustomKeyboardView.TabListener() {
            @Override
            public void onClickKeyword() {
                // Switching to keyword or code input clears the text; the index tab below keeps
                // it.
                et.setText("");
                tabChangeListener.onTabChange(KeyboardType.KEYWORD);
            }

            @Override
            public void onClickCode() {
                et.setText("");
                tabChangeListener.onTabChange(KeyboardType.CODE);
            }

            @Override
            public void onClickIndex() {
                // When the index tab is disabled, a tap on it is swallowed and the listener never
                // hears about it.
                if (indexTabEnabled) {
                    tabChangeListener.onTabChange(KeyboardType.INDEX);
                }
            }
        }, new CustomKeyboardView.KeyListener() {
            @Override
            public void onClickNumber(String number) {
                // The whole key is rejected rather than truncated: with maxLength 5 and text 1234,
                // a 0 is appended but a 00 (4 + 2 = 6) is dropped.
                if (et.getText().length() + number.length() > maxLength) {
                    return;
                }
                // append always adds at the end of the text, whatever the cursor position.
                et.append(number);
            }

            @Override
            public void onClickBackspace() {
                int selectionStart = et.getSelectionStart();
                int selectionEnd = et.getSelectionEnd();
                // A collapsed cursor deletes the one character before it: a cursor at 3 removes
                // index 2, and nothing happens at 0. A selected range is deleted as a whole.
                if (selectionStart == selectionEnd) {
                    if (selectionStart > 0) {
                        et.getText().delete(selectionStart - 1, selectionEnd);
                    }
                } else {
                    et.getText().delete(selectionStart, selectionEnd);
                }
            }

            @Override
            public void onClickSearch() {
                // This event is logged on every search tap, before the text is checked.
                AppUtil.setGAevent("Quote", "Search_Option_codeStr");
                if (et.length() <= 0) {
                    AppUtil.showMessage(LibUiUtils.getString(StringIds.com_talrotia_keyboard_emptycode));
                    AppUtil.setGAevent("Quote", "FN_Quote_ChgCode");
                } else if (StringUtil.parseToLong(et.getText().toString()) == -1) {
                    AppUtil.showMessage(LibUiUtils.getString(StringIds.com_talrotia_invalidCodeInformation));
                    AppUtil.setGAevent("Quote", "FN_Quote_ChgCode");
                } else {
                    searchListener.onSearch(et.getText().toString());
                }
            }
        });
    }

    private void hideKeyboardWithAnimation() {
        // Slides the view down by its own current height over 100 ms and marks it GONE only when
        // the slide ends, so it stays in layout while moving.
        keyboardView.animate()
                .setDuration(100)
                .translationY(keyboardView.getHeight())
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        keyboardView.setVisibility(View.GONE);
                    }
                });
    }

    private void showKeyboardWithAnimation() {
        // Sets the view VISIBLE as the slide starts, so it is drawn while it moves back to
        // translation 0. setListener replaces the listener on the view's shared animator, so only
        // the latest show or hide callback applies.
        keyboardView.animate()
                .setDuration(100)
                .translationY(0)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        keyboardView.setVisibility(View.VISIBLE);
                    }
                });
    }

    public void changeKeyboardLayout(KeyboardType keyboardType, boolean keyboardVisible) {
        // Tabs follow keyboardVisible for every type. Each case then shows the keypad only for
        // CODE, the index tab only for INDEX, and the index panel only for INDEX when the index
        // tab is enabled.
        keyboardView.showTabs(keyboardVisible);
        switch (keyboardType) {
            case KEYWORD:
                keyboardView.showTabsIndexTab(false);
                keyboardView.showKeypad(false);
                keyboardView.switchType(KeyboardType.KEYWORD);
                if (indexTabEnabled) {
                    keyboardView.showIndexView(false);
                }
                break;

            case CODE:
                keyboardView.showTabsIndexTab(false);
                keyboardView.showKeypad(true);
                keyboardView.switchType(KeyboardType.CODE);
                if (indexTabEnabled) {
                    keyboardView.showIndexView(false);
                }
                break;

            case INDEX:
                keyboardView.showTabsIndexTab(true);
                keyboardView.showKeypad(false);
                keyboardView.switchType(KeyboardType.INDEX);
                if (indexTabEnabled) {
                    keyboardView.showIndexView(true);
                }
                break;
        }
    }

    /**
     * Changes visibility at once, with no animation and no change to translation.
     */
    public void showKeyboardView(boolean show) {
        if (show) {
            keyboardView.setVisibility(View.VISIBLE);
        } else {
            keyboardView.setVisibility(View.GONE);
        }
    }

    public void showKeyboardViewWithAnimation(boolean show) {
        if (show) {
            showKeyboardWithAnimation();
        } else {
            hideKeyboardWithAnimation();
        }
    }

    public interface SearchListener {
        void onSearch(String stockCode);
    }

    public interface TabChangeListener {
        void onTabChange(KeyboardType keyboardType);
    }
}
