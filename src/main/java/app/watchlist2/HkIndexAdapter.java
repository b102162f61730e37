package app.watchlist2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.market.QuoteUtils;
import app.resources3.ColorIds;
import app.resources3.LayoutIds;
import app.resources3.StringIds;
import app.quote.IndexQuote;

import com.talrotia.library.android.util.AppUtil;
import com.talrotia.library.android.util.ConfigurationUtils;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.android.util.LoginManager;
import com.talrotia.library.external.utils.AuxiliaryUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * List items adapter for HK index screen.
 */
public class HkIndexAdapter extends QuoteListAdapter {
	/**
	 * quoteMap is kept by reference, and values read from it are cast to IndexQuote.
	 */
	private HashMap quoteMap;
	Object[] cache = null;
	int redBg = AuxiliaryUtil.getColor(ColorIds.hk_index_red_bg);
	int greenBg = AuxiliaryUtil.getColor(ColorIds.hk_index_green_bg);
	int unchangedBg = AuxiliaryUtil.getColor(ColorIds.hk_index_unchange_bg);
	private boolean futureEnabled;

	public HkIndexAdapter(boolean futureEnabled, HashMap<String, IndexQuote> quoteMap, List<String> list) {
		this.futureEnabled = futureEnabled;
		this.quoteMap = quoteMap;
		codeList = new ArrayList<String>(list);
	}

	/**
	 * The count is fixed at 3 whatever the size of items. getView guards the lookup, and a tap on
	 * a row past the end of items is ignored in the click handler.
	 */
	@Override
	public int getCount() {
		return 3;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		QuoteRowHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(AuxiliaryUtil.getCurActivity()).inflate(LayoutIds.com_talrotia_market_hk_index_item, parent, false);
			holder = new QuoteRowHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (QuoteRowHolder) convertView.getTag();
		}
		IndexQuote info = null;
		if(codeList!=null&&codeList.size()>position){
			info =(IndexQuote) quoteMap.get(codeList.get(position));
		}
		if (null != info) {
			String name = info.getName();
			if (!ConfigurationUtils.isHkQuoteTypeSs()) {
				name = "#" + name;
			}
			holder.name.setText(name);
			holder.nominal.setText(info.getNominal());
			holder.chg.setText(info.getChange());
			holder.chgPercent.setText(info.getPerChg());
			int color = AppUtil.getUpDownColor(info.getChange(), redBg, greenBg, unchangedBg);
			convertView.setBackgroundColor(color);
		}
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When futures are enabled and the user has the right, the third row opens the
				// futures screen. In that case only the first two codes are passed as the index
				// list, or fewer when items holds fewer.
				if (futureEnabled && LoginManager.isFutureSsRight() && position == 2) {
					AppUtil.pendingTitle = LibUiUtils.getString(StringIds.com_talrotia_menu_futures);
					LibUiUtils.lastIndex = 0;
					AppUtil.startCommonAct(11);
				} else {
					if (codeList == null || position >= codeList.size()) {
						return;
					}
					String item = (String) codeList.get(position);
					if (futureEnabled && LoginManager.isFutureSsRight()) {
						List<String> tmp = new ArrayList<String>();
						tmp.add((String) codeList.get(0));
						if (codeList.size() > 1) {
							tmp.add((String) codeList.get(1));
						}
						QuoteUtils.initIndexData(tmp, item);
					} else {
						QuoteUtils.initIndexData(codeList, item);
					}
					AppUtil.startCommonAct(7);
				}

			}
		});
		return convertView;
	}

	@Override
	public void setList(List<String> list) {
		codeList.clear();
		if (list != null) {
			codeList.addAll(list);
		}
		notifyDataSetChanged();

	}
}
