/*
 * Backs the recent-search list: each row shows a stored product code, an exchange tag, the name
 * once a quote arrives, and either an add icon or an added label. Codes come from setCodes and
 * names from later setQuotes calls, and both calls refresh the list; rows are recycled through a
 * ViewHolder kept as the view's tag. One click listener and one touch listener are shared by every
 * row and read the current code from that holder. The add icon puts the code into the HK, A or US
 * watchlist chosen by LibUiUtils.checkCodevalid. While TradeLoginManager.pendingAuth is set, some
 * codes are dimmed and ignored.
 */
package app.search2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrotia.library.android.util.AppUtil;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.component.TalrotiaCustomToast;
import com.talrotia.library.components.TransTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.core.TradeLoginManager;
import app.talrotia.storage.PorDataStruct;
import app.resources3.AttrIds;
import app.resources3.DrawableIds;
import app.resources3.LayoutIds;
import app.resources3.StringIds;
import app.resources3.ViewIds;
import app.watchlist.WatchlistManager;

public class RecentSearchAdapter extends BaseAdapter {
    private final Context context;
    private final CodeChangeListener listener;
    /**
     * Row codes in display order, replaced wholesale by setCodes; getView casts each entry to
     * String.
     */
    private final ArrayList codes = new ArrayList<String>();
    /**
     * Quotes keyed by code; setQuotes only adds or overwrites entries, so names from earlier lists
     * stay until they are replaced.
     */
    private final HashMap<String, PorDataStruct> quotes = new HashMap<>();
    private final View.OnClickListener clickListener;
    /**
     * Width applied to each row's exchange tag image when the row is inflated.
     */
    int tagWidth;
    private final View.OnTouchListener touchListener;
    /**
     * Set by addCodeToWatchList for the target watchlist and joined into its toast texts.
     */
    String watchlistTitle, watchlistSuffix;

    @SuppressLint("ClickableViewAccessibility")
    public RecentSearchAdapter(Context context, CodeChangeListener listener, int tagWidth) {
        this.context = context;
        this.listener = listener;
        this.tagWidth = tagWidth;

        // Reads the list-selection colour from the current theme, falling back to white; the
        // TypedArray must be recycled once it has been read.
        TypedArray temp = context.obtainStyledAttributes(new int[]{AttrIds.com_talrotia_keypad_listselect_bg});
        final int itemSelectedColor = temp.getColor(0, Color.WHITE);
        temp.recycle();

        // Both listeners are built once here and attached to every inflated row, so they must work
        // from the view passed in rather than from a position.
        clickListener = view -> onRecentItemClick(listener, view);

        touchListener = (view, motionEvent) -> onItemTouch(itemSelectedColor, view, motionEvent);
    }

    /**
     * Returns true only when the code was added. The checkCodevalid result picks the target list:
     * 0 is HK, 1 and 2 share the A list, 3 is US, and each is capped at 50 codes. A result of -1
     * shows an error toast and returns false.
     */
    private boolean addCodeToWatchList(String productCode) {
        boolean result = true;
        List<String> list = new ArrayList<>();

        int maxLength = 0;
        switch (LibUiUtils.checkCodevalid(productCode)) {
            case 0:
                watchlistTitle = LibUiUtils.getString(StringIds.com_talrotia_hk_watchlist);
                watchlistSuffix = "";
                list = WatchlistManager.getHKWatchListCode();
                maxLength = 50;
                break;
            case 1:
            case 2:
                watchlistTitle = LibUiUtils.getString(StringIds.com_talrotia_title_edit_watchlsit_a);
                watchlistSuffix = "";
                list = WatchlistManager.getAWatchListCode();
                maxLength = 50;
                break;
            case 3:
                watchlistTitle = LibUiUtils.getString(StringIds.com_talrotia_title_edit_watchlsit_us);
                watchlistSuffix = "";
                list = WatchlistManager.getUSWatchListCode();
                maxLength = 50;
                break;
            case -1:
                new TalrotiaCustomToast(LibUiUtils.currentActivity)
                        .setText(LibUiUtils.getString(StringIds.com_talrotia_keyboard_can_not_add_code))
                        .setDrawable(LibUiUtils.getDrawable(DrawableIds.com_talrotia_error_sign))
                        .setTint(Color.WHITE).show();
                return false;
        }
        // Any other checkCodevalid result leaves the list empty and maxLength at 0, so this check
        // is true and nothing is added. With 50 codes already in the chosen list the full toast is
        // shown; with 49 the code is added.
        if (list.size() >= maxLength) {
            result = false;
            new TalrotiaCustomToast(LibUiUtils.currentActivity)
                    .setText(watchlistTitle + watchlistSuffix + LibUiUtils.getString(StringIds.com_talrotia_portfolio_full))
                    .setDrawable(LibUiUtils.getDrawable(DrawableIds.com_talrotia_error_sign))
                    .setTint(Color.WHITE).show();
        } else {
            result = true;
            WatchlistManager.addWatchList(productCode);
            new TalrotiaCustomToast(LibUiUtils.currentActivity)
                    .setText(LibUiUtils.getString(StringIds.com_talrotia_suc2, watchlistTitle + watchlistSuffix))
                    .setDrawable(LibUiUtils.getDrawable(DrawableIds.com_talrotia_success_sign))
                    .setTint(Color.WHITE).show();
        }
        return result;
    }

    /**
     * A code counts as in the watchlist if any of the three market lists holds it.
     */
    private boolean isInWatchList(String productCode) {
        return WatchlistManager.getHKWatchListCode().contains(productCode)
                || WatchlistManager.getAWatchListCode().contains(productCode)
                || WatchlistManager.getUSWatchListCode().contains(productCode);
    }

    /**
     * While pendingAuth is set, a non-empty code is rejected if it is not all digits once dots are
     * removed, or if it is six characters long. "US.AAPL" becomes "USAAPL" and is rejected,
     * "600000" is rejected by its length, and "00700" passes. On success the row switches to the
     * added label at once, without waiting for a list refresh.
     */
    private void onAddIconClick(String code, RecentSearchAdapter.ViewHolder holder, View addButton) {
        if (TradeLoginManager.pendingAuth && !TextUtils.isEmpty(code)) {
            if (!TextUtils.isDigitsOnly(code.replace(".", "")) || code.length() == 6) {
                return;
            }
        }
        if (addCodeToWatchList(code)) {
            holder.addedText.setVisibility(View.VISIBLE);
            holder.addIcon.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Reads the code from the ViewHolder that getView stores as the row's tag, applies the same
     * pendingAuth rule as onAddIconClick, and passes the code with a null name to the listener.
     * The analytics event is logged before these checks, so blocked or empty rows still log it.
     */
    private static void onRecentItemClick(CodeChangeListener listener, View v) {
        AppUtil.setGAevent("Quote", "Search_Option_RecentSearchShortcut");
        ViewHolder holder = (ViewHolder) v.getTag();
        if (holder != null && !TextUtils.isEmpty(holder.code)) {
            if (TradeLoginManager.pendingAuth) {
                if (!TextUtils.isDigitsOnly(holder.code.replace(".", "")) || holder.code.length() == 6) {
                    return;
                }
            }
            listener.handleChangeCode(holder.code, null);
        }
    }

    /**
     * Down and move paint the themed selection colour; up, cancel and any other action replace it
     * with an empty ColorDrawable. Returning false leaves the event unconsumed, so the row's click
     * listener still fires.
     */
    private static boolean onItemTouch(int itemSelectedColor, View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN || motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
            LibUiUtils.setBackgroundDrawable(view, new ColorDrawable(itemSelectedColor));
        } else {
            LibUiUtils.setBackgroundDrawable(view, new ColorDrawable());
        }
        return false;
    }

    /**
     * A null list is ignored. Each quote is stored under its own code, so quotes for codes that
     * are not in the list are kept as well; the refresh then shows names for rows that now have a
     * quote.
     */
    void setQuotes(List<PorDataStruct> quotes) {
        if (quotes == null) return;
        for (PorDataStruct s : quotes) {
            this.quotes.put(s.getCode(), s);

        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return codes.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself as the item, not the code.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder;
        // Inflation, sizing and listener setup happen once per new row; recycled rows get only the
        // per-item binding below.
        if (view == null) {
            holder = new ViewHolder();
            LayoutInflater inflate = LayoutInflater.from(context);
            view = inflate.inflate(LayoutIds.com_talrotia_search_listview_item, null);
            holder.codeTag = view.findViewById(ViewIds.code_tag);
            holder.codeText = view.findViewById(ViewIds.keypad_code);
            holder.nameText = view.findViewById(ViewIds.keypad_name);
            LibUiUtils.setTextSize(holder.codeText, 12);
            LibUiUtils.setTextSize(holder.nameText, 14);
            // The cast comes after the multiplication, so with a resize-times-scale product of 1.5
            // the maximum width is 375 pixels.
            holder.nameText.setMaxWidth((int) (250 * LibUiUtils.getResize() * LibUiUtils.scaleFactor));
            holder.addIcon = view.findViewById(ViewIds.add_icon);
            holder.addedText = view.findViewById(ViewIds.added_tv);

            LibUiUtils.reSizeView(holder.addIcon, 0, 35);
            LibUiUtils.reSizeView(holder.codeTag, tagWidth, 0);
            // Here the cast comes before the multiplication and drops the fraction: a product of
            // 1.5 becomes 1, giving 5 pixels of padding, and a product below 1 gives 0.
            int padding = 5 * (int) (LibUiUtils.getResize() * LibUiUtils.scaleFactor);
            view.setPadding(0, padding, padding, padding);

            holder.rootView = view;
            holder.rootView.setOnClickListener(clickListener);
            holder.rootView.setOnTouchListener(touchListener);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        String productCode = (String) codes.get(position);
        PorDataStruct data = quotes.get(productCode);

        // Updated on every bind because the shared click listener reads the code from the holder
        // of a row that may have been recycled.
        holder.code = productCode;

        // Alpha is set in every branch because a recycled row keeps whatever alpha it last had;
        // codes blocked by the pendingAuth rule are drawn at 30 percent.
        if (TradeLoginManager.pendingAuth && !TextUtils.isEmpty(productCode)) {
            if (!TextUtils.isDigitsOnly(productCode.replace(".", "")) || productCode.length() == 6) {
                view.setAlpha(0.3f);
            } else {
                view.setAlpha(1.0f);
            }
        } else {
            view.setAlpha(1.0f);
        }

        // Results 1 and 2 get their own label images; every other result hides the tag but keeps
        // its space in the layout.
        switch (LibUiUtils.checkCodevalid(holder.code)) {
            case 1:
                holder.codeTag.setVisibility(View.VISIBLE);
                holder.codeTag.setImageResource(DrawableIds.com_talrotia_label_sh);
                break;
            case 2:
                holder.codeTag.setVisibility(View.VISIBLE);
                holder.codeTag.setImageResource(DrawableIds.com_talrotia_label_sz);
                break;
            default:
                holder.codeTag.setVisibility(View.INVISIBLE);
                break;
        }
        holder.codeText.setText(StringUtil.formatCodeByRealCode(productCode));

        // Until a quote arrives the name view is removed from the layout; it appears once
        // setQuotes supplies data for this code.
        if (data != null) {
            holder.nameText.setVisibility(View.VISIBLE);
            holder.nameText.setText(StringUtil.isEmpty(data.getName()) ? "" : data.getName());
        } else {
            holder.nameText.setVisibility(View.GONE);
            holder.nameText.setText("");
        }
        if (isInWatchList(productCode)) {
            holder.addedText.setVisibility(View.VISIBLE);
            holder.addIcon.setVisibility(View.INVISIBLE);
        } else {
            holder.addedText.setVisibility(View.INVISIBLE);
            holder.addIcon.setVisibility(View.VISIBLE);
        }
        // Reassigned on each bind so the handler captures this row's current code and holder
        // rather than those of an earlier item.
        holder.addIcon.setOnClickListener(v -> onAddIconClick(productCode, holder, v));
        return view;
    }

    /**
     * Notifies the list at once; names are filled in by the later setQuotes call.
     */
    public void setCodes(List<String> codes) {
        this.codes.clear();
        this.codes.addAll(codes);
        notifyDataSetChanged();
    }

    public interface CodeChangeListener {
        void handleChangeCode(String code, String name);
    }

    /**
     * Kept as each row's tag; code is the only field that changes after inflation.
     */
    private static class ViewHolder {
        View rootView;
        String code;
        ImageView codeTag;
        TextView codeText;
        TextView nameText;
        ImageView addIcon;
        TransTextView addedText;
    }
}
