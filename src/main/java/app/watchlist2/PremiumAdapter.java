/*
 * Builds list rows that pair one stock with a counterpart quote, chosen by the premType given at
 * construction ("DTDC", "DCM", "AH" or "ADR"). setData supplies a code-to-record map and setList
 * supplies the ordered rows. setList also rebuilds two code lists that the click listeners hand to
 * QuoteUtils.InitQuoteData before opening the quote screen. getView looks up every row, and its
 * counterpart, in the map by code, so the map must cover the codes in the list. Neither setter
 * calls notifyDataSetChanged, so the caller must do that after changing data.
 */
package app.watchlist2;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.talrotia.storage.PorDataStruct;
import app.resources3.ColorIds;
import app.resources3.LayoutIds;
import app.resources3.StringIds;
import app.resources3.ViewIds;
import app.stock2.StockCodeCache;

import com.talrotia.library.android.util.AppUtil;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.mq.quote.cnapp.QuoteUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PremiumAdapter extends BaseAdapter {

	// property
	private HashMap itemsByCode = new HashMap();
	/**
	 * Ordered rows; getView reads only each row's code here and takes the shown values from
	 * itemsByCode.
	 */
	private List items = new ArrayList();
	/**
	 * Chosen once in the constructor and never changed, which lets recycled row views keep the
	 * labels and listeners they got at inflation; any value other than the four handled leaves
	 * labels as inflated and the right side unbound.
	 */
	private String premType = "";

	// const.
	public PremiumAdapter(String premType) {
		super();
		this.premType = premType;

	}

	// click listeners
	private View.OnClickListener hkClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The tag is the code getView stored on the clicked layout; an empty or missing tag
			// makes the click do nothing.
			String code = (String) v.getTag();
			if (!TextUtils.isEmpty(code)) {
				// Passes every left-side row code in row order along with the clicked one.
				QuoteUtils.InitQuoteData(codes, code);
				AppUtil.startCommonAct(1);
			}
		}
	};

	private View.OnClickListener dtdcClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// In ADR mode getView tags the right layout with "", so right-side clicks there never
			// reach InitQuoteData.
			String code = (String) v.getTag();
			if (!TextUtils.isEmpty(code)) {
				QuoteUtils.InitQuoteData(quoteCodes, code);
				AppUtil.startCommonAct(1);
			}
		}
	};
	/**
	 * Left-side code of every row, in row order; rebuilt by setList.
	 */
	private List codes = new ArrayList();
	/**
	 * Counterpart codes from setList; AH rows whose counterpart is null or at most two characters
	 * are skipped, so indexes here need not match row positions.
	 */
	private List quoteCodes = new ArrayList();

	// return data
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Position doubles as id, so ids change whenever setList reorders rows.
		return position;
	}

	/**
	 * Views looked up once per inflated row and kept in the row's tag, avoiding findViewById on
	 * every bind.
	 */
	private class ViewHolder {
		TransTextView code;
		TransTextView name;
		TransTextView premium;
		TransTextView premTypeLabel;
		// left and right layer
		LinearLayout titleLayout;
		LinearLayout leftHkLayout;
		LinearLayout rightDtdcLayout;
		TransTextView hkCode;
		TransTextView dtdcCode;
		TransTextView hkNominal;
		TransTextView dtdcNominal;
		ImageView hkUpDown;
		ImageView dtdcUpDown;
		TransTextView hkChg;
		TransTextView dtdcChg;
		// middle part ( top )
		TransTextView hkCodeTitle; // hk_code_t
		TransTextView aCodeTitle; // a_code_t
		TransTextView hkNominalTitle; // hk_nominal_t
		TransTextView aNominalTitle; // a_nominal_t
		// adr middle part
		TransTextView aAdrTitle; // a_adr_t
		TransTextView adrPrice; // adr_price

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View view = convertView;
		if (view == null) {
			LayoutInflater mInflater = LayoutInflater.from(LibUiUtils.currentActivity);
			view = mInflater.inflate(LayoutIds.com_talrotia_market_dtdc_listitem, parent, false);

			holder = new ViewHolder();
			holder.code = (TransTextView) view.findViewById(ViewIds.code);
			holder.name = (TransTextView) view.findViewById(ViewIds.name);
			holder.premTypeLabel = (TransTextView) view.findViewById(ViewIds.prem_type);
			holder.premium = (TransTextView) view.findViewById(ViewIds.prem);
			// left and right layer
			holder.titleLayout = (LinearLayout) view.findViewById(ViewIds.ll_title);
			holder.leftHkLayout = (LinearLayout) view.findViewById(ViewIds.left_hk);
			holder.rightDtdcLayout = (LinearLayout) view.findViewById(ViewIds.right_dtdc);
			holder.hkCode = (TransTextView) view.findViewById(ViewIds.hk_code);
			holder.dtdcCode = (TransTextView) view.findViewById(ViewIds.dtdc_code);
			holder.hkNominal = (TransTextView) view.findViewById(ViewIds.hk_nominal);
			holder.dtdcNominal = (TransTextView) view.findViewById(ViewIds.dtdc_nominal);
			holder.hkUpDown = (ImageView) view.findViewById(ViewIds.hk_updown);
			holder.dtdcUpDown = (ImageView) view.findViewById(ViewIds.dtdc_updown);
			holder.hkChg = (TransTextView) view.findViewById(ViewIds.hk_chg);
			holder.dtdcChg = (TransTextView) view.findViewById(ViewIds.dtdc_chg);
			// middle part ( top )
			holder.hkCodeTitle = (TransTextView) view.findViewById(ViewIds.hk_code_t);
			holder.aCodeTitle = (TransTextView) view.findViewById(ViewIds.a_code_t);
			holder.hkNominalTitle = (TransTextView) view.findViewById(ViewIds.hk_nominal_t);
			holder.aNominalTitle = (TransTextView) view.findViewById(ViewIds.a_nominal_t);
			// adr round
			holder.aAdrTitle = (TransTextView) view.findViewById(ViewIds.a_adr_t);
			holder.adrPrice = (TransTextView) view.findViewById(ViewIds.adr_price);
			// init the label to control the weight display
			switch (premType) {
			case "DCM":
			case "DTDC":
				holder.hkCodeTitle.setText("HKD");
				holder.aCodeTitle.setText("CNY");
				holder.hkNominalTitle.setText("");
				holder.aNominalTitle.setText("");
				holder.premTypeLabel.setText((LibUiUtils.getString(StringIds.com_talrotia_prem_dtdc)));
				
				holder.leftHkLayout.setOnClickListener(hkClickListener);
				holder.rightDtdcLayout.setOnClickListener(dtdcClickListener);
				break;
			case "AH":
				holder.premTypeLabel.setText((LibUiUtils.getString(StringIds.com_talrotia_prem_ah)));
				
				holder.leftHkLayout.setOnClickListener(hkClickListener);
				holder.rightDtdcLayout.setOnClickListener(dtdcClickListener);
				break;
			case "ADR":
				// ADR hides both code columns and shows the ADR title instead, and also makes the
				// title row open the left stock.
				holder.hkCodeTitle.setVisibility(View.GONE);
				holder.aCodeTitle.setVisibility(View.GONE);
				holder.hkCode.setVisibility(View.GONE);
				holder.dtdcCode.setVisibility(View.GONE);
				holder.aNominalTitle.setText("HKD");
				holder.aAdrTitle.setVisibility(View.VISIBLE);
				holder.premTypeLabel.setText((LibUiUtils.getString(StringIds.com_talrotia_prem_adr)));
				holder.rightDtdcLayout.setBackgroundColor(LibUiUtils.getColor(ColorIds.com_talrotia_transparent));
				holder.titleLayout.setOnClickListener(hkClickListener);
				holder.leftHkLayout.setOnClickListener(hkClickListener);
				holder.rightDtdcLayout.setOnClickListener(dtdcClickListener);
				break;
			}
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// Resized on every bind, recycled views included.
		LibUiUtils.reSizeView(holder.hkUpDown, LibUiUtils.smallPadding, LibUiUtils.mediumPadding);
		LibUiUtils.reSizeView(holder.dtdcUpDown, LibUiUtils.smallPadding, LibUiUtils.mediumPadding);
		// HK part
		PorDataStruct item = (PorDataStruct) itemsByCode.get(((PorDataStruct) items.get(position)).getCode());

		if (item != null) {
			holder.name.setText(item.getName());
			// AH and ADR take the premium from the row's own record; DTDC and DCM take it from the
			// counterpart below.
			if(premType.equals("AH") || premType.equals("ADR") ){
				holder.premium.setText(item.getS_Premium());
			}
			holder.hkCode.setText(StringUtil.formatCode(item.getCode(), 5));
			holder.hkNominal.setText(QuoteUtils.getNominalText(item.getNominal(), item.getPrvClose()));
			holder.hkChg.setText(item.getChg() + item.getChgPercent());
			// The casts that follow read the result as [0] text color, [1] arrow drawable, [2]
			// visibility, all derived from the change value.
			@SuppressWarnings("MismatchedReadAndWriteOfArray") Object[] diff = AppUtil
					.getCurrentColorArrowInt(LibUiUtils.appContext, item.getChg());
			holder.hkNominal.setTextColor((int) diff[0]);
			holder.hkChg.setTextColor((int) diff[0]);
			holder.hkUpDown.setImageDrawable((Drawable) diff[1]);
			holder.hkUpDown.setVisibility((int) diff[2]);

			// right side shows the counterpart stock; the layout tags hold the codes opened on click
			switch (premType) {
			case "DTDC":
				// The counterpart is used without a null check, so the map must hold an entry for
				// the code StockCodeCache maps to.
				PorDataStruct a_item = (PorDataStruct) itemsByCode.get(
						StockCodeCache.getDTDCCode(((PorDataStruct) items.get(position)).getCode()));
				holder.premium.setText(a_item.getS_Premium());
				holder.dtdcCode.setText(a_item.getCode());
				holder.dtdcNominal.setText(QuoteUtils.getNominalText(a_item.getNominal(), a_item.getPrvClose()));
				holder.dtdcChg.setText(a_item.getChg() + a_item.getChgPercent());
				@SuppressWarnings("MismatchedReadAndWriteOfArray") Object[] diff_1 = AppUtil
						.getCurrentColorArrowInt(LibUiUtils.appContext, a_item.getChg());
				holder.dtdcNominal.setTextColor((int) diff_1[0]);
				holder.dtdcChg.setTextColor((int) diff_1[0]);
				holder.dtdcUpDown.setImageDrawable((Drawable) diff_1[1]);
				holder.dtdcUpDown.setVisibility((int) diff_1[2]);
				// These tags are what the click listeners read.
				holder.leftHkLayout.setTag(item.getCode());
				holder.rightDtdcLayout.setTag(a_item.getCode());
				break;
			case "DCM":
				// Same as DTDC except the counterpart comes from getDCMCode.
				a_item = (PorDataStruct) itemsByCode.get(
						StockCodeCache.getDCMCode(((PorDataStruct) items.get(position)).getCode()));
				holder.premium.setText(a_item.getS_Premium());
				holder.dtdcCode.setText(a_item.getCode());
				holder.dtdcNominal.setText(QuoteUtils.getNominalText(a_item.getNominal(), a_item.getPrvClose()));
				holder.dtdcChg.setText(a_item.getChg() + a_item.getChgPercent());
				@SuppressWarnings("MismatchedReadAndWriteOfArray") Object[] diff3 = AppUtil
						.getCurrentColorArrowInt(LibUiUtils.appContext, a_item.getChg());
				holder.dtdcNominal.setTextColor((int) diff3[0]);
				holder.dtdcChg.setTextColor((int) diff3[0]);
				holder.dtdcUpDown.setImageDrawable((Drawable) diff3[1]);
				holder.dtdcUpDown.setVisibility((int) diff3[2]);
				holder.leftHkLayout.setTag(item.getCode());
				holder.rightDtdcLayout.setTag(a_item.getCode());
				break;
			case "AH":
				a_item = (PorDataStruct) itemsByCode
						.get(StockCodeCache.getAHCode(((PorDataStruct) items.get(position)).getCode()));

				// display code: drop the two-character prefix and add the exchange short name
				String tmpCode = "";
				// Codes of two characters or fewer show blank; otherwise e.g. "XY123456" becomes
				// "123456", prefixed with the short SH name when checkCodevalid returns 1, the
				// short SZ name when it returns 2, and left bare for any other result.
				if (!TextUtils.isEmpty(a_item.getCode()) && a_item.getCode().length()>2) {
					tmpCode = a_item.getCode().substring(2);
					if (LibUiUtils.checkCodevalid(tmpCode) == 1) {
						tmpCode = (LibUiUtils.getString(StringIds.com_talrotia_sh_short)+tmpCode);
					} else if (LibUiUtils.checkCodevalid(tmpCode) == 2) {
						tmpCode = (LibUiUtils.getString(StringIds.com_talrotia_sz_short)+tmpCode);
					}
				}

				holder.dtdcCode.setText(tmpCode);
				// Unlike DTDC and DCM the nominal is shown raw, not through getNominalText with
				// the previous close.
				holder.dtdcNominal.setText(a_item.getNominal());
				holder.dtdcChg.setText(a_item.getChg() + a_item.getChgPercent());
				@SuppressWarnings("MismatchedReadAndWriteOfArray") Object[] diff2 = AppUtil
						.getCurrentColorArrowInt(LibUiUtils.appContext, a_item.getChg());
				holder.dtdcNominal.setTextColor((int) diff2[0]);
				holder.dtdcChg.setTextColor((int) diff2[0]);
				holder.dtdcUpDown.setImageDrawable((Drawable) diff2[1]);
				holder.dtdcUpDown.setVisibility((int) diff2[2]);
				holder.leftHkLayout.setTag(item.getCode());
				// The click code removes every "A." and then gets "SH." or "SZ." by the same
				// checkCodevalid result, staying bare for other results.
				String quoteCode = a_item.getCode().replace("A.", "");

				switch (LibUiUtils.checkCodevalid(quoteCode)) {
				case 1:
					quoteCode = "SH." + quoteCode;
					break;
				case 2:
					quoteCode = "SZ." + quoteCode;
					break;
				default:
					break;
				}
				holder.rightDtdcLayout.setTag(quoteCode);
				break;
			case "ADR":
				// ADR fills the top code label and replaces the left change text, set above as
				// change plus percent, with the percent alone, recoloring from the percent.
				holder.code.setText(StringUtil.formatCode(item.getCode(),5));
				holder.hkChg.setText(item.getChgPercent());
				@SuppressWarnings("MismatchedReadAndWriteOfArray") Object[] diff_a_hk = AppUtil
						.getCurrentColorArrowInt(LibUiUtils.appContext, item.getChgPercent());
				holder.hkNominal.setTextColor((int) diff_a_hk[0]);
				holder.hkChg.setTextColor((int) diff_a_hk[0]);
				holder.hkUpDown.setImageDrawable((Drawable) diff_a_hk[1]);
				holder.hkUpDown.setVisibility((int) diff_a_hk[2]);
				// The right side shows ADR fields of the same record instead of a looked-up
				// counterpart.
				holder.dtdcNominal.setText(item.getAdrPrvClose());
				String adrPer = item.getAdrChgPercent();
				holder.dtdcChg.setText(adrPer);
				@SuppressWarnings("MismatchedReadAndWriteOfArray") Object[] diff_a2 = AppUtil
						.getCurrentColorArrowInt(LibUiUtils.appContext, item.getAdrChgPercent());
				holder.dtdcNominal.setTextColor((int) diff_a2[0]);
				holder.dtdcChg.setTextColor((int) diff_a2[0]);
				holder.dtdcUpDown.setImageDrawable((Drawable) diff_a2[1]);
				holder.dtdcUpDown.setVisibility((int) diff_a2[2]);
				holder.leftHkLayout.setTag(item.getCode());
				holder.titleLayout.setTag(item.getCode());
				// Empty tag disables right-side clicks for ADR rows.
				holder.rightDtdcLayout.setTag("");
				break;
			}
		}
		return view;
	}

	// logic
	public void setData(Map<String, Object> raw_map) {
		// Replaces the whole map with a copy; entries from earlier calls are dropped, not merged.
		itemsByCode = new HashMap<>(raw_map);
	}

	public void setList(List<PorDataStruct> raw_list) {
		// A copy, so later changes to the caller's list do not reach the adapter.
		items = new ArrayList(raw_list);
		// Both lists are emptied first so repeated calls don't append duplicates.
		codes.clear();
		quoteCodes.clear();

		for(PorDataStruct data : (List<PorDataStruct>) items) {
			codes.add(data.getCode());

			switch (premType) {

				case "DTDC":
					String dtdcCode = StockCodeCache.getDTDCCode(data.getCode());
					quoteCodes.add(dtdcCode);
					break;
				case "DCM":
					String dcmCode = StockCodeCache.getDCMCode(data.getCode());
					quoteCodes.add(dcmCode);
					break;
				case "AH":
					String ahCode = StockCodeCache.getAHCode(data.getCode());
					// Null or short counterparts are skipped; otherwise, e.g., "XY123456" becomes
					// "SH.123456" or "SZ.123456" by checkCodevalid on "123456", and is added
					// unchanged for other results.
					if(ahCode != null && ahCode.length()>2) {
						if (LibUiUtils.checkCodevalid(ahCode.substring(2)) == 1) {
							ahCode = "SH." + ahCode.substring(2);
						} else if (LibUiUtils.checkCodevalid(ahCode.substring(2)) == 2) {
							ahCode = "SZ." + ahCode.substring(2);
						}
						quoteCodes.add(ahCode);
					}
					break;
				case "ADR":
					// ADR clicks open the row's own code, so quoteCodes repeats codes here.
					quoteCodes.add(data.getCode());
					break;
				default:
					break;
			}
		}
	}
}
