/*
 * Shows a window-dimmed-free dialog that displays a stock's code and name and the portfolio it
 * belongs to, and offers three choices: accumulate, overwrite or cancel. The constructor inflates
 * the layout and looks up the views, so setData only works on an instance that has already been
 * built. Each of the three buttons forwards the tap to the listener set through
 * setOnPorDialogListener and then closes the dialog.
 */
package app.watchlist;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import app.resources3.LayoutIds;
import app.resources3.StringIds;
import app.resources3.ViewIds;
import app.stock2.StockCodeCache;

import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.mq.quote.cnapp.QuoteUtils;

public class AddExistDialog extends Dialog {

	private TransTextView portfolioLabel,codeView,nameView,accumulateView,overwriteView,cancelView;
	private PortfolioDialogListener listener;
	
	// Portfolios below 6 are numbered, 6 is the A-share portfolio, above 6 are US portfolios
	public void setData(int portfolioSel, String code, String name) {
		// Zero or negative values also take this numbered branch; for example, 0 shows the
		// portfolio label followed by " 0".
		if (portfolioSel < 6) {
			portfolioLabel.setText(LibUiUtils.getString(StringIds.com_talrotia_portfolio) + " " +portfolioSel);
		}else if(portfolioSel == 6){
			portfolioLabel.setText(LibUiUtils.getString(StringIds.com_talrotia_ashare_portfolio));
		}else{
			// US portfolios are renumbered from 1; for example, portfolioSel 8 shows the US label
			// followed by " 2".
			portfolioLabel.setText(LibUiUtils.getString(StringIds.com_talrotia_us_portfolio)+ " " + (portfolioSel - 6));
		}
		// The code format follows the same split as the label: values of 6 or below use
		// QuoteUtils, and values above 6 use the US code from StockCodeCache.
		codeView.setText(portfolioSel <= 6?QuoteUtils.formatCodeByRealCode(code):StockCodeCache.getUSIBCode(code));
		nameView.setText(name);
	}
	
	public AddExistDialog() {
		super(LibUiUtils.currentActivity);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(LayoutIds.com_talrotia_addexistdialog);
		
		WindowManager.LayoutParams attributes = getWindow().getAttributes();
		// The width is 70 percent of the display height, not of its width.
		attributes.width = (int) (LibUiUtils.displayHeight * 0.7);
		getWindow().setAttributes(attributes);
		getWindow().setBackgroundDrawable(new BitmapDrawable(LibUiUtils.resources));
		// A dim amount of zero leaves the screen behind the dialog undarkened.
		getWindow().setDimAmount(0);

		portfolioLabel = (TransTextView) findViewById(ViewIds.whichPor);
		codeView = (TransTextView) findViewById(ViewIds.code);
		nameView = (TransTextView) findViewById(ViewIds.name);
		accumulateView = (TransTextView)findViewById(ViewIds.accumulate);
		overwriteView = (TransTextView)findViewById(ViewIds.overwrite);
		cancelView = (TransTextView)findViewById(ViewIds.cancel);
		
		accumulateView.setOnClickListener(clickListener);
		overwriteView.setOnClickListener(clickListener);
		cancelView.setOnClickListener(clickListener);
	}

	/**
	 * The dialog is dismissed after every tap, even when no listener has been set.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int i = v.getId();
			if (i == ViewIds.accumulate) {
				if(listener!=null) listener.Accumulate();
			} else if (i == ViewIds.overwrite) {
				if(listener!=null) listener.Overwrite();
			} else if (i == ViewIds.cancel) {
				if(listener!=null) listener.Cancel();
			}
			AddExistDialog.this.dismiss();
		}
	};
	
	public void setOnPorDialogListener(PortfolioDialogListener listener){
		this.listener = listener;
	}
	
	public interface PortfolioDialogListener{
		public void Accumulate();
		public void Overwrite();
		public void Cancel();
	}
}
