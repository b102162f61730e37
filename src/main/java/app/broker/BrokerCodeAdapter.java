/*
 * Lists broker codes in a ListView, one row per code, and reports a tapped row to a callback. The
 * constructor picks one of three broker lists in StockCodeCache by the language setting. It splits
 * each entry into a name and a code, builds lookup maps both ways, then sorts the codes with a
 * language-aware collator. getView shows the code and stores it in the row's ViewHolder, and the
 * shared click listener reads that holder back to pass the mapped name to the callback.
 */
package app.broker;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.external.utils.SettingLibHelper;

import app.talrotia.widget.CollatorComparator;
import app.resources3.LayoutIds;
import app.resources3.ViewIds;
import app.stock2.StockCodeCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BrokerCodeAdapter extends BaseAdapter {
	
	String[] codes;
	final Map nameToCode = new HashMap<>();
	final Map codeToName = new HashMap<>();
	final String[] names;
	final android.view.View.OnClickListener clickListener;
	private OnBrokerCodeChangedListener listener;

	public BrokerCodeAdapter(OnBrokerCodeChangedListener l) {
		final ArrayList source;
		if (SettingLibHelper.checkLan(SettingLibHelper.TC)) {
			source = StockCodeCache.brokerScSort;
		} else if (SettingLibHelper.checkLan(SettingLibHelper.SC)) {
			source = StockCodeCache.brokerTcSort;
		} else {
			source = StockCodeCache.brokerEngSort;
		}
		// A missing or empty list gives zero-length arrays, so the loop below does not run and
		// getCount returns 0.
		if (source == null || source.size() == 0){
			codes = new String[0];
			names = new String[0];
		}else{
			codes = new String[source.size()];
			names = new String[source.size()];			
		}

		
		for(int i=0;i<codes.length;i++){
			// Each source entry is read as a String[] whose index 0 is the name and index 1 is the
			// code.
			names[i] = ((String[])source.get(i))[0];
			codes[i] = ((String[])source.get(i))[1];
			// Both maps are keyed by unique values, so duplicate names or codes collapse to one
			// entry. getCount uses codes.length, so every code still gets a row.
			codeToName.put(codes[i], names[i]);
			nameToCode.put(names[i], codes[i]);
		}
		
		// Only codes is re-sorted; names keeps the source order, and a row's name is found through
		// codeToName rather than by index.
		codes = new CollatorComparator(SettingLibHelper.globalLan).doSort(codes);
		listener = l;
		clickListener =  v -> notifyBrokerSelected(l,v);
	}

	/**
	 * Passes the name mapped to the tapped row's code, not the code itself, to the callback; a
	 * code with no entry in codeToName gives null.
	 */
	private void notifyBrokerSelected(
			OnBrokerCodeChangedListener listener2, View v) {
		 ViewHolder holder = (ViewHolder) v.getTag();
		 listener2.onBrokerCodeChanged((String)codeToName.get(holder.code));
	}

	@Override
	public int getCount() {
		return codes.length;
	}

	@Override
	public Object getItem(int position) {		
		return codes[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;	
	
		if(convertView == null){
			holder = new ViewHolder();
	    	convertView = LayoutInflater.from(LibUiUtils.currentActivity).inflate(LayoutIds.com_talrotia_broker_kb_select_list_item, parent,false);
	    	holder.textView = (TransTextView) convertView.findViewById(ViewIds.tv);	    	
	    	// The listener is attached once per inflated row; because it reads the code from the
	    	// holder at click time, a recycled row reports the code it was last bound to.
	    	convertView.setOnClickListener(clickListener);
	    	convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		String code = (String)getItem(position);
		holder.code = code;
		holder.textView.setText(code);
		return convertView;
	}

	public interface OnBrokerCodeChangedListener{
		void onBrokerCodeChanged(String code);
	}

	class ViewHolder{
		TransTextView textView;
		String code;
	}
}
