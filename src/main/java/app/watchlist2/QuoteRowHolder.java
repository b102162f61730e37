/*
 * Holds the name, nominal, change and change-percent text views, all found by id in the
 * constructor from the row view passed in.
 */
package app.watchlist2;

import android.view.View;

import app.resources3.ViewIds;
import com.talrotia.library.components.TransTextView;

public class QuoteRowHolder {
	public TransTextView name;
	public TransTextView nominal;
	public TransTextView chg;
	public TransTextView chgPercent; 
	public QuoteRowHolder(View view){
		name = (TransTextView)view.findViewById(ViewIds.name);
		nominal = (TransTextView)view.findViewById(ViewIds.nominal);
		chg = (TransTextView)view.findViewById(ViewIds.chg);
		chgPercent = (TransTextView)view.findViewById(ViewIds.chg_per);
	}

}
