/*
 * Shows one news item screen with a back button, a bookmark, a font-size popup and a share action,
 * and hands the article itself to a single child fragment. onCreateView copies the shared list and
 * position out of AppUtil into instance fields. initViews then creates and attaches the child and
 * wires the buttons to it. Before a theme change rebuilds the screen, configChangeByThemeSavaData
 * writes the child's current position, type and list back into AppUtil, so the next onCreateView
 * resumes at the same item. The bookmark, share and font callbacks all act on whichever child was
 * created for the current newsType.
 */
package news;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talrotia.android.tablenews.TableNewsFragment;
import com.talrotia.library.android.util.AppUtil;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.external.utils.AuxiliaryUtil;
import com.talrotia.library.mq.basefragments.BaseFragment;

import app.talrotia.storage.QuoteItem;
import app.resources3.LayoutIds;
import app.resources3.ViewIds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Hosts one child news view, chosen by newsType: a NewsContentFragment2 (a feature) for type 7, otherwise a
 * TableNewsFragment. List, position and ad flag are read from AppUtil.newsBundle and
 * AppUtil.newsList when the view is created.
 */
public class NewsContentFragment extends BaseFragment {
    private TableNewsFragment tableNewsFragment;
    private NewsContentFragment2 newsListFragment;
    /**
     * Raw list of item maps; onCreateView clears and refills it rather than replacing it, so it
     * stays the same list object that initViews passes to the child via setData.
     */
    public ArrayList newsList = new ArrayList<HashMap>();
    /**
     * Stays at its previous value, 0 on a fresh instance, when the saved bundle lacks "news_pos".
     */
    public int newsPos;
    public boolean newHasAd = false;
    public int newsType;
    /**
     * Created on the first showContentPopup call and reused for every later one.
     */
    private FontSizePopup contentPopup;
    private ImageView zoomOutButton;

    @Override
    public void _refreshUI(Message msg) {

    }

    @Override
    public void _refresh(List<QuoteItem> quoteItems) {

    }

    /**
     * Snapshots position and type into a fresh bundle for onCreateView to restore; the ad flag is
     * written as false in both branches, so a restored screen always reads newHasAd as false.
     */
    @Override
    public void configChangeByThemeSavaData() {
        super.configChangeByThemeSavaData();
        AppUtil.newsBundle = new Bundle();
        // The two child kinds expose their position under different fields, currentPosition versus
        // currentIndex, and only NewsPagerFragment supplies its own newsType; the other branch
        // reuses this fragment's value.
        if (childFM instanceof NewsPagerFragment) {
            AppUtil.newsBundle.putInt("news_pos", ((NewsPagerFragment) childFM).currentPosition);
            AppUtil.newsBundle.putBoolean("new_has_ad", false);
            AppUtil.newsBundle.putInt("news_type", ((NewsPagerFragment) childFM).newsType);
            AppUtil.newsList = ((NewsPagerFragment) childFM).newsList;
        }
        if (childFM instanceof NewsContentFragment2) {
            AppUtil.newsBundle.putInt("news_pos", ((NewsContentFragment2) childFM).currentIndex);
            AppUtil.newsBundle.putBoolean("new_has_ad", false);
            AppUtil.newsBundle.putInt("news_type", newsType);
            AppUtil.newsList = ((NewsContentFragment2) childFM).newsList;
        }

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both globals must be non-null; otherwise the fields keep their current values, so on a
        // fresh instance newsType stays 0 and the non-7 branch is taken.
        if (AppUtil.newsBundle != null && AppUtil.newsList != null) {
            newsList.clear();
            newsList.addAll(AppUtil.newsList);
            if (AppUtil.newsBundle.containsKey("news_pos")) {
                newsPos = AppUtil.newsBundle.getInt("news_pos");
            }
            if (AppUtil.newsBundle.containsKey("new_has_ad")) {
                newHasAd = AppUtil.newsBundle.getBoolean("new_has_ad");
            }
            if (AppUtil.newsBundle.containsKey("news_type")) {
                newsType = AppUtil.newsBundle.getInt("news_type");
            }
        }
        // The view must exist before initViews, which looks up every control from it.
        view = inflater.inflate(LayoutIds.com_talrotia_news_content_base, container, false);
        initViews();
        return view;
    }

    private void initViews() {

        LibUiUtils.reSizeView(view.findViewById(ViewIds.bottom_menu), 0, 45);
        LinearLayout llBookmark = (LinearLayout) view.findViewById(ViewIds.ll_bookmark);
        titleView = (TransTextView) view.findViewById(ViewIds.bookmark_tv);
        ImageView ivBack = (ImageView) view.findViewById(ViewIds.back);
        menuIcon = (ImageView) view.findViewById(ViewIds.bookmark);
        ImageView zoomInButton = (ImageView) view.findViewById(ViewIds.zoomin);
        zoomOutButton = (ImageView) view.findViewById(ViewIds.zoomout);
        int titleIconSize = AuxiliaryUtil.titleIconSize;
        LibUiUtils.reSizeView(ivBack, titleIconSize, titleIconSize);
        LibUiUtils.reSizeView(zoomInButton, titleIconSize, titleIconSize);
        LibUiUtils.reSizeView(menuIcon, 18, 18);
        LibUiUtils.reSizeView(zoomOutButton, 18, 18);
        LinearLayout llShare = (LinearLayout) view.findViewById(ViewIds.ll_share);
        // Type 7 hides the bookmark row, so the bookmark click handler, which dereferences
        // tableNewsFragment, is only reachable when that fragment was created.
        if (newsType == 7) {
            llBookmark.setVisibility(View.GONE);
            newsListFragment = new NewsContentFragment2();
            newsListFragment.setData(newsList, newsPos, newHasAd);
            childFM = newsListFragment;
        } else {
            llBookmark.setVisibility(View.VISIBLE);
            tableNewsFragment = new TableNewsFragment();
            tableNewsFragment.setData(newsList, newsPos, newHasAd);
            childFM = tableNewsFragment;
        }
        // Exactly one child goes into the news_content container, and childFM is what
        // configChangeByThemeSavaData later inspects.
        LibUiUtils.switchFragment(this, ViewIds.news_content, childFM);

        ivBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AppUtil.setGAevent("Back", "Back_button");
                getActivity().finish();
            }
        });
        llBookmark.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The size check skips a position past the end, for example position 5 in a 5-item
                // list.
                if (tableNewsFragment.newsList != null && tableNewsFragment.newsList.size() > tableNewsFragment.position) {
                    // Builds the key as refid, an underscore, language, then a pipe; an item with
                    // refid "A1" and language "en" gives "A1_en|".
                    String refId = tableNewsFragment.newsList.get(tableNewsFragment.position).get("refid") + "_" + tableNewsFragment.newsList.get(tableNewsFragment.position).get("language") + "|";
                    AppUtil.checkCollected(menuIcon, titleView, refId);
                }
            }
        });
        zoomInButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showContentPopup();
            }
        });

        llShare.setOnClickListener(v -> shareNews(v));
    }

    // The share mode passed to the table news fragment depends on the news type
    private void shareNews(View v) {
        // Type 7 goes to the NewsContentFragment2 child with no mode; types 2 and 3 pass their own
        // value as the mode, and any other type, say 5, passes mode 1.
        if (newsType == 7) {
            newsListFragment.getShareFunctionData(zoomOutButton);
        } else if (newsType == 2) {
            tableNewsFragment.getShareFunctionData(zoomOutButton, 2);
        } else if (newsType == 3) {
            tableNewsFragment.getShareFunctionData(zoomOutButton, 3);
        } else {
            tableNewsFragment.getShareFunctionData(zoomOutButton, 1);
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the child references ties their lifetime to the destroyed view; the next
        // onCreateView creates new ones.
        if (tableNewsFragment != null)
            tableNewsFragment = null;
        if (newsListFragment != null)
            newsListFragment = null;
        // Dismissing a showing popup here keeps it from outliving the view it was anchored to.
        if (contentPopup != null && contentPopup.isShowing()) {
            contentPopup.dismiss();
        }
    }

    public void showContentPopup() {
        Context context = getContext();
        // Returns without showing anything when the fragment has no context.
        if (context == null) {
            return;
        }
        if (contentPopup == null) {
            contentPopup = new FontSizePopup(context);
            contentPopup.setChangeFontCallBack(new FontSizePopup.FontChangeListener() {
                @Override
                public void setFont(int type, int position) {
                    // Uses the same newsType test as initViews, so it calls setFontLine on the
                    // child that was actually created.
                    if (newsType == 7) {
                        newsListFragment.setFontLine();
                    } else {
                        tableNewsFragment.setFontLine();
                    }
                }
            });
        }
        // Centers the popup over this fragment's root view with no offset.
        contentPopup.showAtLocation(view, Gravity.CENTER, 0, 0);
    }

}
