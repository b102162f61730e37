/*
 * Drives two NewsSearchView panels. The primary one gets a tagged adapter and loads all news once,
 * with no query, at construction; the secondary one gets an untagged adapter and the category
 * buttons, each of which reloads it with the current query string for its category. Every request
 * goes through sendApiRequestAndUpdate, which shows the list or the no-result view depending on
 * whether the response rows are valid. Scrolling either list asks the KeyboardHider to hide the
 * keyboard.
 */
package com.talrotia.library.android.search.search_news;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.talrotia.library.android.search.search_news.api.NewsSearchApiHandler;

import app.news2.NewsResponse;

public class NewsSearchController {
    public NewsSearchView primaryView, secondaryView;
    public NewsListAdapter primaryAdapter, secondaryAdapter;

    public NewsSearchController(Context context, NewsSearchView primary, NewsSearchView secondary, QueryStringProvider queryStringProvider, KeyboardHider keyboardHider) {
        primaryView = primary;
        secondaryView = secondary;

        setupPrimaryView(context, primary, keyboardHider);
        setupSecondaryView(context, secondary, keyboardHider, queryStringProvider);
    }

    private void setupPrimaryView(Context context, NewsSearchView view, KeyboardHider keyboardHider) {
        // Any scroll state change, including settling back to idle, hides the keyboard.
        view.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                keyboardHider.hideKeyboard();
            }
        });
        primaryAdapter = new NewsListAdapter(true);
        view.initAdapter(context, primaryAdapter);
        // Passes null as the query, unlike the secondary view's requests, which read the provider.
        sendApiRequestAndUpdate(context, view, primaryAdapter, NewsSearchApiHandler.Option.ALL, null);
    }

    private void setupSecondaryView(Context context, NewsSearchView view, KeyboardHider keyboardHider, QueryStringProvider queryStringProvider) {
        view.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                keyboardHider.hideKeyboard();
            }
        });
        // No request is sent here; the secondary list stays empty until a category button is
        // tapped.
        secondaryAdapter = new NewsListAdapter(false);
        view.initAdapter(context, secondaryAdapter);
        // The query is read from the provider at each tap, so the request uses the text current at
        // that moment, not at setup.
        view.initButtons(new NewsSearchView.NewsRequestCallback() {
            @Override
            public void requestAllNews() {
                sendApiRequestAndUpdate(context, view, secondaryAdapter, NewsSearchApiHandler.Option.ALL, queryStringProvider.getQueryString());
            }

            @Override
            public void requestTalrotiaNews() {
                sendApiRequestAndUpdate(context, view, secondaryAdapter, NewsSearchApiHandler.Option.TALROTIA, queryStringProvider.getQueryString());
            }

            @Override
            public void requestCommentaryNews() {
                sendApiRequestAndUpdate(context, view, secondaryAdapter, NewsSearchApiHandler.Option.COMMENTARY, queryStringProvider.getQueryString());
            }

            @Override
            public void requestRumourNews() {
                sendApiRequestAndUpdate(context, view, secondaryAdapter, NewsSearchApiHandler.Option.RUMOURS, queryStringProvider.getQueryString());
            }
        });
    }

    public void sendApiRequestAndUpdate(Context context, NewsSearchView view, NewsListAdapter adapter, NewsSearchApiHandler.Option apiOption, String storeString) {
        NewsSearchApiHandler.request(context, apiOption, storeString, new NewsSearchApiHandler.ResultListener() {
            @Override
            public void onDataReady(NewsResponse responseData) {
                // On invalid rows the adapter keeps its previous data, but the list is hidden
                // behind the no-result view.
                if (responseData.isRowDataValid()) {
                    view.showContent(true);
                    adapter.updateResponseData(responseData);
                } else {
                    view.showContent(false);
                }
            }

            @Override
            public void onError() {
                // On error the adapter is emptied while the current visibility of the list and the
                // no-result view is left as it was.
                adapter.updateResponseData(null);
            }
        });
    }

    public interface KeyboardHider {
        void hideKeyboard();
    }

    public interface QueryStringProvider {
        String getQueryString();
    }
}
