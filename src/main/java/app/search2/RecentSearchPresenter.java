/*
 * Drives the recent-search panel: it hands the adapter to the view, loads stored search history
 * into it, and asks RecentSearchApiHandler for stock names whose results go back through
 * adapter.setQuotes. It also shows or hides the panel, either at once or with a 100 ms slide.
 */
package app.search2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.widget.AbsListView;

import com.talrotia.library.android.search.recent_search.RecentSearchView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.stockname.RecentSearchApiHandler;
import app.watchlist.WatchlistManager;

public class RecentSearchPresenter {
    private final RecentSearchView view;
    private final RecentSearchAdapter adapter;

    public RecentSearchPresenter(RecentSearchView view, RecentSearchAdapter adapter) {
        this.view = view;
        this.adapter = adapter;
        view.initAdapter(adapter);
    }

    private void requestUsStockNames(List<String> codes) {
        RecentSearchApiHandler.requestStockNameUs(adapter::setQuotes, codes);
    }

    private void requestHkAStockNames(List<String> codes) {
        RecentSearchApiHandler.requestStockNamesHkAShare(adapter::setQuotes, codes);
    }

    /**
     * Slides the view down by its own height and sets it to GONE only when the animation ends, so
     * it stays visible while it moves.
     */
    private void hideWithAnimation() {
        view.animate().setDuration(100).translationY(view.getHeight()).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                view.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Makes the view visible as the slide back to its resting position starts, so the motion can
     * be seen.
     */
    private void showWithAnimation() {
        view.animate().setDuration(100).translationY(0).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                view.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Codes are set first so rows show their codes before names arrive. With isHk, only the HK
     * history is loaded and sent in one HK/A name request. Otherwise the full history is split by
     * the "US." prefix, so ["US.AAPL", "00700"] yields one US request and one HK/A request, and an
     * empty group sends no request.
     */
    public void apiRequestAndUpdate(boolean isHk) {
        if (isHk) {
            List<String> codes = Collections.unmodifiableList(WatchlistManager.getHKCodeHistory());
            adapter.setCodes(codes);
            requestHkAStockNames(codes);

        } else {
            List<String> codes = Collections.unmodifiableList(WatchlistManager.searchHistoryAll);
            adapter.setCodes(codes);
            List<String> hkACodes = new ArrayList<>();
            List<String> usCodes = new ArrayList<>();

            for (String code : codes) {
                if (code.startsWith("US.")) {
                    usCodes.add(code);
                } else {
                    hkACodes.add(code);
                }
            }

            if (hkACodes.size() > 0) {
                requestHkAStockNames(hkACodes);
            }
            if (usCodes.size() > 0) {
                requestUsStockNames(usCodes);
            }
        }
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        view.getResultListView().setOnScrollListener(listener);
    }

    public void setPadding(int left, int top, int right, int bottom) {
        view.setPadding(left, top, right, bottom);
    }

    /**
     * Switches visibility at once, without touching the translation set by the animated variants.
     */
    public void showView(boolean show) {
        if (show) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    public void showViewWithAnimation(boolean show) {
        if (show) {
            showWithAnimation();
        } else {
            hideWithAnimation();
        }
    }
}
