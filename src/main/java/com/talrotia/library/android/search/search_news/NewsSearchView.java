/*
 * Shows a news list in a RecyclerView with a no-result view and, optionally, a row of four
 * category buttons. Construction inflates the layout, reads the selected and unselected title
 * colors from the theme and finds the child views; the adapter and scroll listeners are supplied
 * later from outside. initButtons reveals the button row and creates a ButtonStyler that marks All
 * as active; each button click then moves the active style to itself and calls the matching
 * NewsRequestCallback method. showContent toggles between the list and the no-result view.
 */
package com.talrotia.library.android.search.search_news;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.resources3.AttrIds;
import app.resources3.LayoutIds;
import app.resources3.ViewIds;

public class NewsSearchView extends LinearLayout {

    private static final int layoutRes = LayoutIds.com_talrotia_news_search;
    private int selectedTitleTextColor;
    private int selectedTitleBgColor;
    private int unselectedTitleTextColor;
    private int unselectedTitleBgColor;
    private LinearLayout buttonsLayout;
    private TextView allButton;
    private TextView newsButton;
    private TextView commentaryButton;
    private TextView rumourButton;
    private RecyclerView recyclerView;
    private FrameLayout noResultView;

    /**
     * Stays null until initButtons gets a non-null callback; the click handlers that use it are
     * installed at that same point.
     */
    public ButtonStyler buttonStyler;

    public NewsSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public NewsSearchView(Context context) {
        super(context);
        initView(context);
    }

    private void loadTitleColors(Context context) {
        // The array order fixes the indexes read below: 0 selected text, 1 selected background, 2
        // unselected text, 3 unselected background.
        TypedArray a = context.obtainStyledAttributes(new int[]
                {
                        AttrIds.com_talrotia_merge_selected_title_text,
                        AttrIds.com_talrotia_merge_selected_title_bg,
                        AttrIds.com_talrotia_merge_unselected_title_text,
                        AttrIds.com_talrotia_merge_unselected_title_bg,
                });
        // Any attribute missing from the theme falls back to white, so both states can end up
        // looking identical.
        selectedTitleTextColor = a.getColor(0, Color.WHITE);
        selectedTitleBgColor = a.getColor(1, Color.WHITE);
        unselectedTitleTextColor = a.getColor(2, Color.WHITE);
        unselectedTitleBgColor = a.getColor(3, Color.WHITE);
        a.recycle();
    }

    private void findViews() {
        buttonsLayout = findViewById(ViewIds.buttons_ll);
        allButton = findViewById(ViewIds.news_search_all_btn);
        newsButton = findViewById(ViewIds.news_search_news_btn);
        commentaryButton = findViewById(ViewIds.news_search_commentary_btn);
        rumourButton = findViewById(ViewIds.news_search_rumours_btn);
        recyclerView = findViewById(ViewIds.news_search_recyclerView);
        noResultView = findViewById(ViewIds.news_search_no_result);
    }

    private void initView(Context context) {
        // findViews must follow inflate, since the children exist only after it.
        inflate(context, layoutRes, this);
        loadTitleColors(context);
        findViews();

        // An empty listener makes the view clickable, so touches stop here
        noResultView.setOnClickListener(NewsSearchView::onNoResultClick);

    }

    public void addOnScrollListener(RecyclerView.OnScrollListener l) {

        recyclerView.addOnScrollListener(l);
    }

    /**
     * Restyles before requesting, so the button turns active even if the request later fails.
     */
    private void onAllClicked(NewsRequestCallback callback, View v) {
        buttonStyler.switchActivateButton(allButton);
        callback.requestAllNews();
    }

    private void onCommentaryClicked(NewsRequestCallback callback, View v) {
        buttonStyler.switchActivateButton(commentaryButton);
        callback.requestCommentaryNews();
    }

    private static void onNoResultClick(View v) {

    }

    private void onNewsClicked(NewsRequestCallback callback, View v) {
        buttonStyler.switchActivateButton(newsButton);
        callback.requestTalrotiaNews();
    }

    private void onRumourClicked(NewsRequestCallback callback, View v) {
        buttonStyler.switchActivateButton(rumourButton);
        callback.requestRumourNews();
    }

    /**
     * Each call replaces the adapter and installs a new vertical LinearLayoutManager.
     */
    public void initAdapter(Context context, NewsListAdapter adapter) {
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
    }

    public void initButtons(NewsSearchView.NewsRequestCallback requestCallback) {
        // Without a callback the button row keeps its layout-defined visibility and buttonStyler
        // stays null, so no button gets a listener.
        if (requestCallback == null) {
            return;
        }
        buttonsLayout.setVisibility(View.VISIBLE);
        // All starts active and the other three start unselected, matching the first state
        // ButtonStyler tracks.
        buttonStyler = new ButtonStyler(allButton);
        buttonStyler.setButtonStyle(newsButton, false);
        buttonStyler.setButtonStyle(commentaryButton, false);
        buttonStyler.setButtonStyle(rumourButton, false);

        allButton.setOnClickListener(v -> onAllClicked(requestCallback, v));
        newsButton.setOnClickListener(v -> onNewsClicked(requestCallback, v));
        commentaryButton.setOnClickListener(v -> onCommentaryClicked(requestCallback, v));
        rumourButton.setOnClickListener(v -> onRumourClicked(requestCallback, v));

    }

    /**
     * Exactly one of the two views is visible afterwards; GONE frees the hidden one's space.
     */
    public void showContent(boolean showContent) {
        if (showContent) {
            recyclerView.setVisibility(VISIBLE);
            noResultView.setVisibility(GONE);
        } else {
            recyclerView.setVisibility(GONE);
            noResultView.setVisibility(VISIBLE);
        }
    }

    interface NewsRequestCallback {
        void requestAllNews();

        void requestTalrotiaNews();

        void requestCommentaryNews();

        void requestRumourNews();
    }

    /**
     * Inner class so it can read the outer view's four loaded colors; it remembers one active
     * button at a time.
     */
    private class ButtonStyler {
        private TextView activeButton;

        ButtonStyler(TextView defaultActiveButton) {
            activeButton = defaultActiveButton;
            setButtonStyle(defaultActiveButton, true);
        }

        public void setButtonStyle(TextView button, boolean isActive) {
            // A null button is ignored, which also covers switching away from a null active
            // button.
            if (button == null) {
                return;
            }
            if (isActive) {
                button.setTextColor(selectedTitleTextColor);
                button.setBackgroundColor(selectedTitleBgColor);
            } else {
                button.setTextColor(unselectedTitleTextColor);
                button.setBackgroundColor(unselectedTitleBgColor);
            }
        }

        /**
         * The old button is reset first, so tapping the active button again leaves it active: All
         * goes unselected, then selected.
         */
        public void switchActivateButton(TextView newButton) {
            setButtonStyle(activeButton, false);
            activeButton = newButton;
            setButtonStyle(newButton, true);
        }

    }
}
