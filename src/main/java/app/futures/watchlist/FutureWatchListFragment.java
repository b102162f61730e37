/*
 * Screen for editing the futures watchlist, with two pages in one layout: a draggable list of the
 * saved codes and a picker that groups every cached future by contract month. Construction copies
 * cached codes, names and month lists, plus FutureUtils.futureWatchList, into the fragment's
 * fields and the codes list. Both adapters then read and change that codes list. A picked month
 * becomes the future code followed by the month's 1-based position as a character, such as "HSI1",
 * which buildItemLabel turns back into a title. Changes are written back through
 * FutureUtils.editFutureWatchList on pause and when leaving the picker.
 */
package app.futures.watchlist;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.components.DragListView;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.components.dragsortlistview.DragListAdapter;
import com.talrotia.library.components.dragsortlistview.DragSortListView;
import com.talrotia.library.components.pinnedheader.PinnedHeaderListView;
import com.talrotia.library.components.pinnedheader.SectionedBaseAdapter;
import com.talrotia.library.external.utils.SettingLibHelper;
import com.talrotia.library.mq.basefragments.RefreshContentFragment;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import app.resources3.LayoutIds;
import app.resources3.StringIds;
import app.resources3.ViewIds;

public class FutureWatchListFragment extends RefreshContentFragment {
    private WatchListAdapter listAdapter;
    private FutureMonthAdapter futureAdapter;

    private View rootView;
    /**
     * preView holds the list page and curView the picker page. Exactly one of them is visible, and
     * BackToFuture uses preView's visibility to tell which page is showing.
     */
    private View preView;
    private View curView;
    private LayoutInflater inflater;

    private PinnedHeaderListView futureList;
    private String[] titles;
    /**
     * Future codes and titles from FutureUtils.initFutureCodesAndNames, parallel by index;
     * monthsByCode maps each of these codes to its own copy of its month list.
     */
    private List futureCodes = new ArrayList();
    private HashMap monthsByCode = new HashMap();

    /**
     * Data is loaded at construction, before any view exists. It reflects the caches at that
     * moment and is not reloaded when the view is recreated.
     */
    public FutureWatchListFragment() {
        initData();
    }

    /**
     * Back is always consumed: on the list page it finishes the activity, and on the picker it
     * returns to the list.
     */
    @Override
    public boolean onBackPressed() {
        BackToFuture();
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        rootView = inflater.inflate(LayoutIds.com_talrotia_future_watchlist_edit, null);
        initViews();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void sendRequest(boolean resend) {
    }

    @Override
    public void _refreshUI(Message msg) {
    }

    /**
     * Saves the edited list each time the screen pauses, so reorders, deletions and additions
     * persist even when back is not pressed.
     */
    @Override
    public void onPause() {
        super.onPause();
        FutureUtils.editFutureWatchList(codes);
    }

    /**
     * The list adapter must exist before showListPage(true), which hands it the codes. The picker
     * adapter is attached only when the picker page is shown. The plus icon and the add text both
     * open the picker.
     */
    private void initViews() {
        preView = rootView.findViewById(ViewIds.add_pre);
        curView = rootView.findViewById(ViewIds.add_cur);
        ImageView imgAdd = (ImageView)rootView.findViewById(ViewIds.add_icon);
        LibUiUtils.reSizeView(imgAdd, 15, 15);
        DragListView list = (DragListView) rootView.findViewById(ViewIds.drag_list);
        listAdapter = new WatchListAdapter();
        list.setDropListener(listAdapter);
        list.setAdapter(listAdapter);
        showListPage(true);

        TransTextView addFuture = (TransTextView)rootView.findViewById(ViewIds.add_future);
        futureList = (PinnedHeaderListView)rootView.findViewById(ViewIds.future_list);
        futureAdapter = new FutureMonthAdapter();

        addFuture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showListPage(false);
            }
        });
        imgAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showListPage(false);
            }
        });
    }

    /**
     * Looks up a future code's title by its index in futureCodes, relying on titles being parallel
     * to it; an unknown code gives an empty title.
     */
    private String getSectionTitle(String code) {
        int index = futureCodes.indexOf(code);
        if (index != -1) {
            return titles[index];
        }
        return "";
    }

    /**
     * Turns a saved code into its row label. For "HSI1" the future code is "HSI" and the digit 1
     * selects the first month, so with months ["2403", ...] the English label is the HSI title
     * plus " (24 MAR)". Keys shorter than four characters throw, and a code with no matching month
     * gets just the title.
     */
    private String buildItemLabel(String key) {
        // the three characters before the last one are the future code, the last one the month number
        String newKey = key.substring(key.length() - 4, key.length() - 1);
        String title = getSectionTitle(newKey);
        char code = key.charAt(key.length() - 1);
        String contract = getContractDate(newKey, code);
        if (!"".equals(contract)) {
            title = title + " (" + formatContract(contract) + ")";
        }
        return title;
    }

    /**
     * The month character is 1-based, so '1' reads index 0 and 'a' reads index 9. A missing list,
     * or a position past its end, gives an empty string.
     */
    private String getContractDate(String section, char number) {
        int position = FutureUtils.getCharToInt(number) - 1;
        List months = (List)monthsByCode.get(section);
        if (months != null && months.size() > position) {
            return (String)months.get(position);
        }
        return "";
    }

    /**
     * The contract is the month list's "YYMM": a two-digit year followed by a two-digit month. For
     * example, "2403" becomes "24 MAR" in language setting 2. Other languages use the localized year
     * and month suffixes.
     */
    private String formatContract(String contract) {
        // Contracts shorter than four characters make these substrings throw.
        String year = contract.substring(0, 2);
        String month = contract.substring(2, 4);
        if (SettingLibHelper.checkLan(SettingLibHelper.ENG)) {
            return year + " " + FutureUtils.MonthEng(StringUtil.parseToInt(month));
        }
        return year + LibUiUtils.getString(StringIds.com_talrotia_future_year) + " " + month + LibUiUtils.getString(StringIds.com_talrotia_future_mth);
    }

    /**
     * Each month list is copied into a new list, and every future code gets an entry, even an
     * empty one, so FutureMonthAdapter can size its sections without null checks. The codes list
     * is reset to the saved watchlist, so edits start from the stored order.
     */
    private void initData() {
        titles = FutureUtils.initFutureCodesAndNames(futureCodes);
        monthsByCode.clear();
        for (Object code : futureCodes) {
            String id = code.toString();
            List months = new ArrayList();
            if ((LibUiUtils.getFutureMap() != null)
                    && (LibUiUtils.getFutureMap().containsKey(id))) {
                months.addAll((Collection) LibUiUtils.getFutureMap().get(id));
            }
            monthsByCode.put(id, months);
        }
        codes.clear();
        codes.addAll(FutureUtils.futureWatchList);
    }

    /**
     * true shows the list page and reloads its adapter from codes, which picks up months added on
     * the picker. false shows the picker and reattaches its adapter, so rows are rebuilt against
     * the current codes.
     */
    private void showListPage(boolean flag) {
        if (flag) {
            preView.setVisibility(View.VISIBLE);
            curView.setVisibility(View.GONE);
            listAdapter.setList(codes);
        } else {
            preView.setVisibility(View.GONE);
            curView.setVisibility(View.VISIBLE);
            futureList.setAdapter(futureAdapter);
        }
    }

    /**
     * Leaving the picker saves at once; leaving the list page relies on onPause for the save.
     */
    public void BackToFuture() {
        if (preView.getVisibility() == View.VISIBLE) {
            LibUiUtils.primaryFragment.getActivity().finish();
        } else {
            showListPage(true);
            FutureUtils.editFutureWatchList(codes);
        }
    }

    private class WatchListAdapter extends DragListAdapter implements DragSortListView.DropListener {
        /**
         * The adapter reorders its own data first; pastList then copies that order back into
         * codes, so the saved order matches what is shown.
         */
        @Override
        public void drop(int from, int to) {
            exChange(from, to);
            pastList();
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DragListAdapter.Holder holder;
            if (convertView == null) {
                convertView = inflater.inflate(LayoutIds.com_talrotia_future_edit_listitem, parent, false);
                // Row height and icon sizes are scaled by the resize and scale factors, and they
                // are set only when a row is first inflated.
                convertView.getLayoutParams().height = (int) (40 * LibUiUtils.scaleFactor * LibUiUtils.getResize());
                holder = new DragListAdapter.Holder();
                holder.check_del = (ImageView) convertView.findViewById(ViewIds.check_del);
                LibUiUtils.reSizeView(holder.check_del, 27, 27);
                int tmp = (int) (5 * LibUiUtils.getResize() * LibUiUtils.scaleFactor);
                holder.check_del.setPadding(tmp, tmp, tmp, tmp);
                holder.tv = (TransTextView) convertView.findViewById(ViewIds.drag_list_item_text);
                holder.drag = (ImageView) convertView.findViewById(ViewIds.drag_handle);
                LibUiUtils.reSizeView(holder.drag, 0, 20);
                holder.del = (TransTextView) convertView.findViewById(ViewIds.click_remove);
                convertView.setTag(holder);
            } else {
                holder = (DragListAdapter.Holder) convertView.getTag();
            }
            // Click listeners are recreated on every bind with the current position, so a recycled
            // row never acts on the position it held before.
            holder.tv.setText(buildItemLabel((String)mData.get(position)));
            holder.check_del.setOnClickListener(new onClickListener(holder, position));
            holder.del.setOnClickListener(new onClickListener(holder, position));
            // Only the row marked for deletion, while isHidden is set, swaps its check and drag
            // handle for the delete button; every other row shows the normal controls.
            if ((position == deletePos) && (isHidden)) {
                holder.check_del.setVisibility(View.INVISIBLE);
                holder.del.setVisibility(View.VISIBLE);
                holder.drag.setVisibility(View.INVISIBLE);
            } else {
                holder.check_del.setVisibility(View.VISIBLE);
                holder.del.setVisibility(View.INVISIBLE);
                holder.drag.setVisibility(View.VISIBLE);
            }
            return convertView;
        }

        public void pastList() {
            codes.clear();
            codes.addAll(mData);
        }

        /**
         * Deletes from codes by position, clears the pending-delete state and reloads the adapter
         * from codes, so the adapter and codes stay in the same order.
         */
        @Override
        protected void remove(int position) {
            codes.remove(position);
            deletePos = -1;
            isHidden = false;
            setList(codes);
        }
    }

    /**
     * One section per future code and one row per contract month in monthsByCode. Positions are
     * 0-based here, but stored codes use position + 1.
     */
    private class FutureMonthAdapter extends SectionedBaseAdapter {
        @Override
        public int getSectionCount() {
            return futureCodes.size();
        }

        @Override
        public int getCountForSection(int section) {
            // Relies on initData having stored a list for every future code; a missing one would
            // throw here.
            return ((List)monthsByCode.get(futureCodes.get(section))).size();
        }

        @Override
        public Object getItem(int section, int position) {
            return ((List)monthsByCode.get(futureCodes.get(section))).get(position);
        }

        @Override
        public long getItemId(int section, int position) {
            return 0L;
        }

        @Override
        public View getSectionHeaderView(final int section, View view, ViewGroup parent) {
            TitleHolder holder;
            if (view == null) {
                view = inflater.inflate(LayoutIds.com_talrotia_future_edit_title_listitem, parent, false);
                view.getLayoutParams().height = (int) (35 * LibUiUtils.scaleFactor * LibUiUtils.getResize());
                holder = new TitleHolder();
                holder.titleView = (TransTextView) view.findViewById(ViewIds.title);
                view.setTag(holder);
            } else {
                holder = (TitleHolder) view.getTag();
            }
            holder.titleView.setText(titles[section]);
            return view;
        }

        @Override
        public View getItemView(final int section, final int position, View view, ViewGroup parent) {
            ItemHolder holder;
            if (view == null) {
                view = inflater.inflate(LayoutIds.com_talrotia_future_edit_item_listitem, parent, false);
                view.getLayoutParams().height = (int) (45 * LibUiUtils.scaleFactor * LibUiUtils.getResize());
                holder = new ItemHolder();
                holder.monthView = (TransTextView) view.findViewById(ViewIds.month);
                holder.addedView = (TransTextView) view.findViewById(ViewIds.added_tv);
                holder.addIcon = (ImageView) view.findViewById(ViewIds.add);
                LibUiUtils.reSizeView(holder.addIcon, 25, 25);
                view.setTag(holder);
            } else {
                holder = (ItemHolder) view.getTag();
            }
            // The watch code is the future code plus the 1-based position as a character: section
            // "HSI" at position 0 gives "HSI1", and at position 9 gives "HSIa".
            final String monthCode = futureCodes.get(section).toString();
            final char code = FutureUtils.getIntToChar(position + 1);
            String current = getItem(section, position).toString();
            holder.monthView.setText(formatContract(current));
            // Months already saved show the added label instead of the add icon.
            if (codes.contains(monthCode + code)) {
                holder.addedView.setVisibility(View.VISIBLE);
                holder.addIcon.setVisibility(View.GONE);
            } else {
                holder.addedView.setVisibility(View.GONE);
                holder.addIcon.setVisibility(View.VISIBLE);
                final ItemHolder finalHolder = holder;
                holder.addIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Adding stops once codes holds eight entries, and a click then does
                        // nothing. Otherwise the new code goes to the top and the row switches to
                        // added at once; the list page shows it the next time showListPage(true)
                        // runs.
                        if (codes.size() == 8) {
                            return;
                        } else {
                            finalHolder.addedView.setVisibility(View.VISIBLE);
                            finalHolder.addIcon.setVisibility(View.GONE);
                            codes.add(0, monthCode + code);
                        }
                    }
                });
            }
            return view;
        }

        class TitleHolder {
            private TransTextView titleView;
        }

        class ItemHolder {
            private TransTextView monthView;
            private TransTextView addedView;
            private ImageView addIcon;
        }
    }
}
