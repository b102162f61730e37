/*
 * Holds the chart's color palette as public int fields, with the dark palette as field defaults
 * and a second palette applied by applyDefaultStyle. getCur hands out one shared instance, built
 * through getHardCodeHolder and rebuilt whenever its styleIndex no longer matches the static
 * styleId. fillEditorByHolder writes a fixed subset of the colors into a preferences editor under
 * keys prefixed by chartLabel, and fillHolderByHolder copies that same subset between instances.
 * saveStyle stores only the chosen style number.
 */
package app.chart3;

import android.content.SharedPreferences;
import android.graphics.Color;

import com.talrotia.library.android.util.LibUiUtils;

/**
 * Color set for items in the main chart.
 * Style 0 is the dark default; style 1 switches to a light background.
 */

public class ChartColorStyle {
	public static SharedPreferences prefs;
	private static ChartColorStyle cachedInstance; // rebuilt whenever styleId changes
	public static int styleId; // style requested by the app; 0: dark, 1: light
	private static String styleKey = "style1"; // preference key of the saved style
	
	/**
	 * Builds the preference key prefix for a style; for example, 1 gives "Chart 1 Color ", so a
	 * full key reads "Chart 1 Color background".
	 */
	private static String chartLabel( int styleId ){
			return "Chart "+ styleId +" Color ";
	}
	
	public int styleIndex = 0; // the preference keys are prefixed with "Chart {styleIndex} Color "
	
	/**
	 * Colors are packed ARGB ints from Color.rgb, fully opaque; each initial value here is the
	 * dark style's color and stays so for style 0.
	 */
	public int background = Color.rgb( 16, 19, 24 );
	public int dataAreaBg = Color.rgb( 16, 19, 24 );
	public int labelText = Color.rgb( 153, 153, 153 );
	public int secondaryText = Color.rgb( 137, 145, 152 );
	public int gridline = Color.rgb( 34, 42, 52 );
	public int secondaryLine = Color.rgb( 137, 145, 152 );
	public int recordSelectBg = Color.rgb( 255, 80, 10 );
	public int recordSelectText = Color.rgb( 255, 255, 255 );
	public int txtHighLow = Color.rgb( 255, 125, 0 );
	public int candleUp = Color.rgb( 255, 68, 51 );
	public int candleDown = Color.rgb( 50, 166, 50 );
	public int stock1 = Color.rgb( 162, 252, 233 );
	public int stock2 = Color.rgb( 70, 255, 20 );
	public int stock3 = Color.rgb( 204, 90, 255 );
	public int stock4 = Color.rgb( 255, 216, 0 );
	public int stock5 = Color.rgb( 255, 125, 0 );
	public int splineOrOhlc = Color.rgb( 0, 180, 220 );
	public int stock6 = Color.rgb( 185, 228, 253 );
	public int stock7 = Color.rgb( 24, 39, 54 );

	public int ma1 = Color.rgb( 220, 168, 42 );
	public int ma2 = Color.rgb( 40, 255, 255 );
	public int ma3 = Color.rgb( 188, 34, 132 );
	public int ma4 = Color.rgb( 38, 139, 198 );
	public int macd1 = Color.rgb( 38, 139, 198 );
	public int macd2 = Color.rgb( 188, 34, 132 );
	public int macdDiff = Color.rgb( 179, 179, 179 );
	public int bbUpDown = Color.rgb( 38, 139, 198 );
	public int bbMiddle = Color.rgb( 188, 34, 132 );
	public int obv = Color.rgb( 38, 139, 198 );

	public int dmiP = Color.rgb( 38, 139, 198 );
	public int dmiN = Color.rgb( 188, 34, 132 );
	public int sar = Color.rgb( 220, 168, 42 );

	/**
	 * Java runs field initializers in textual order, so these aliases copy the value already
	 * assigned above at construction time; afterwards they are independent ints and do not follow
	 * later changes to candleUp or bbUpDown.
	 */
	public int volUp = candleUp;
	public int volDown = candleDown;
	public int volSma = bbUpDown;
	
	public int macdAboveDiff = ( candleUp );
	public int macdBelowDiff = ( candleDown );

	public int volFlat = macdDiff;
	// zero line of the MACD and ROC panes, drawn like the other secondary lines
	public int zeroLine = secondaryLine;
	
	public int stcK = bbMiddle;
	public int stcD = bbUpDown;
	public int stclK = bbMiddle;
	public int stclD = bbUpDown;
	public int rsi = bbUpDown;
	public int rsiSma = bbMiddle;
	public int roc = bbUpDown;

	public int contrastColor = Color.WHITE;
	public int dmiAdx = Color.rgb( 220, 168, 42 );
	public int dmiAdxr = ma2;
	
	public int will = bbUpDown;
	public int willSma = bbMiddle;

	public int kdjK = bbMiddle;
	public int kdjD = bbUpDown;
	public int kdjJ = ma1;

	// Popup Dialog -----------------------------

	public int dialogBg = Color.rgb(255,255,255);
	public int dialogBorder = Color.rgb(35, 44, 57);
	public int dialogDivider = Color.rgb(53, 61, 75);
	public int dialogText = Color.rgb(255,255,255);
	
	// -------------------
	
	private void applyDefaultStyle() {
		// Overwrites every color field with the style 1 palette and marks the instance as style 1
		// so getCur accepts it as current. Derived fields such as zeroLine, volUp and
		// macdAboveDiff are reassigned after their sources because their initializer copies were
		// taken from the dark values. dataAreaBg keeps the same dark value as style 0.
		styleIndex = 1;
		background = Color.rgb( 255, 255, 255 );
		dataAreaBg = Color.rgb( 16, 19, 24 );
		labelText = Color.rgb( 204, 204, 204 );
		secondaryText = Color.rgb( 138, 145, 151 );
		gridline = Color.rgb( 201, 203, 208 );
		secondaryLine = Color.rgb( 138, 145, 151 );
		zeroLine = secondaryLine;
		recordSelectBg = Color.rgb( 255, 80, 10 );
		recordSelectText = Color.rgb( 255, 255, 255 );
		txtHighLow = Color.rgb( 255, 125, 0 );
		candleUp = Color.rgb( 255, 68, 51 );
		candleDown = Color.rgb( 50, 166, 50 );
			stock1 = Color.rgb( 0, 161, 189 );
			stock2 = Color.rgb( 125, 168, 0 );
			stock3 = Color.rgb( 70, 43, 167 );
			stock4 = Color.rgb( 244, 121, 32 );
			stock5 = Color.rgb( 124, 90, 22 );
			splineOrOhlc = Color.rgb( 0, 161, 189 );
			stock6 = Color.rgb( 70, 153, 247 );
			stock7 = Color.rgb( 230, 246, 244 );
			
			ma1 = Color.rgb( 220, 168, 42 );
			ma2 = Color.rgb( 16, 191, 182 );
			ma3 = Color.rgb( 205, 57, 209 );
			ma4 = Color.rgb( 29, 140, 252 );
			bbUpDown = Color.rgb( 29, 140, 252 );
			bbMiddle = Color.rgb( 205, 57, 209 );
			sar = Color.rgb( 220, 168, 42 );
			
			volUp = candleUp;
			volDown = candleDown;
			volFlat = Color.rgb( 102, 102, 102 );
			volSma = Color.rgb( 29, 140, 252 );
			
			macd1 = Color.rgb( 29, 140, 252 );
			macd2 = Color.rgb( 205, 57, 209 );
			macdDiff = Color.rgb( 102, 102, 102 );
			macdAboveDiff = ( candleUp );
			macdBelowDiff = ( candleDown );
			
			stcK = Color.rgb( 205, 57, 209 );
			stcD = Color.rgb( 29, 140, 252 );
			stclK = Color.rgb( 205, 57, 209 );
			stclD = Color.rgb( 29, 140, 252 );
			rsi = Color.rgb( 29, 140, 252 );
			rsiSma = Color.rgb( 205, 57, 209 );
			roc = Color.rgb( 29, 140, 252 );
			contrastColor = Color.BLACK;
			
			dmiP = Color.rgb( 29, 140, 252 );
			dmiN = Color.rgb( 205, 57, 209 );
			dmiAdx = Color.rgb( 220, 168, 42 );
			dmiAdxr = Color.rgb( 16, 191, 182 );
			
			obv = Color.rgb( 29, 140, 252 );
			
			will = Color.rgb( 29, 140, 252 );
			willSma = Color.rgb( 205, 57, 209 );
			
			kdjK = Color.rgb( 205, 57, 209 );
			kdjD = Color.rgb( 29, 140, 252 );
			kdjJ = Color.rgb( 220, 168, 42 );

			// The dialog background flips relative to the defaults: style 0 has a white dialog
			// background, style 1 a dark one, with white text in both.
			dialogBg = Color.rgb(35,44,57);
			dialogBorder = Color.rgb( 35, 44, 57);
			dialogDivider = Color.rgb(53, 61, 75);
			dialogText = Color.rgb(255,255,255);
	}
	
	/**
	 * Puts the holder's colors into the given editor under keys built from holder.styleIndex; it
	 * does not commit, so the caller must apply or commit the editor. Only the colors listed below
	 * are written; labelText, secondaryText, secondaryLine, zeroLine, volFlat, stock6, stock7,
	 * contrastColor and the dialog colors are not.
	 */
	public static void fillEditorByHolder( ChartColorStyle holder, SharedPreferences.Editor editor ){
		String appendPrefix = chartLabel( holder.styleIndex );
		editor.putInt(appendPrefix+"background",  holder.background);
		editor.putInt(appendPrefix+"dataAreaBg",  holder.dataAreaBg);
		editor.putInt(appendPrefix+"gridline",  holder.gridline);
		editor.putInt(appendPrefix+"recordSelectBg",  holder.recordSelectBg);
		editor.putInt(appendPrefix+"recordSelectText",  holder.recordSelectText);
		editor.putInt(appendPrefix+"txtHighLow",  holder.txtHighLow);
		editor.putInt(appendPrefix+"candleUp",  holder.candleUp);
		editor.putInt(appendPrefix+"candleDown",  holder.candleDown);
		editor.putInt(appendPrefix+"stock1",  holder.stock1);
		editor.putInt(appendPrefix+"stock2",  holder.stock2);
		editor.putInt(appendPrefix+"stock3",  holder.stock3);
		editor.putInt(appendPrefix+"stock4",  holder.stock4);
		editor.putInt(appendPrefix+"stock5",  holder.stock5);
		editor.putInt(appendPrefix+"splineOrOhlc",  holder.splineOrOhlc);
		editor.putInt(appendPrefix+"ma1",  holder.ma1);
		editor.putInt(appendPrefix+"ma2",  holder.ma2);
		editor.putInt(appendPrefix+"ma3",  holder.ma3);
		editor.putInt(appendPrefix+"ma4",  holder.ma4);
		editor.putInt(appendPrefix+"bbUpDown",  holder.bbUpDown);
		editor.putInt(appendPrefix+"bbMiddle",  holder.bbMiddle);
		editor.putInt(appendPrefix+"sar",  holder.sar);
		editor.putInt(appendPrefix+"volUp",  holder.volUp);
		editor.putInt(appendPrefix+"volDown",  holder.volDown);
		editor.putInt(appendPrefix+"volSma",  holder.volSma);
		editor.putInt(appendPrefix+"macd1",  holder.macd1);
		editor.putInt(appendPrefix+"macd2",  holder.macd2);
		editor.putInt(appendPrefix+"macdDiff",  holder.macdDiff);
		editor.putInt(appendPrefix+"macdAboveDiff",  holder.macdAboveDiff);
		editor.putInt(appendPrefix+"macdBelowDiff",  holder.macdBelowDiff);
		editor.putInt(appendPrefix+"stcK",  holder.stcK);
		editor.putInt(appendPrefix+"stcD",  holder.stcD);
		editor.putInt(appendPrefix+"stclK",  holder.stclK);
		editor.putInt(appendPrefix+"stclD",  holder.stclD);
		editor.putInt(appendPrefix+"rsi",  holder.rsi);
		editor.putInt(appendPrefix+"rsiSma",  holder.rsiSma);
		editor.putInt(appendPrefix+"roc",  holder.roc);
		editor.putInt(appendPrefix+"dmiP",  holder.dmiP);
		editor.putInt(appendPrefix+"dmiN",  holder.dmiN);
		editor.putInt(appendPrefix+"dmiAdx",  holder.dmiAdx);
		editor.putInt(appendPrefix+"dmiAdxr",  holder.dmiAdxr);
		editor.putInt(appendPrefix+"obv",  holder.obv);
		editor.putInt(appendPrefix+"will",  holder.will);
		editor.putInt(appendPrefix+"willSma",  holder.willSma);
		editor.putInt(appendPrefix+"kdjK",  holder.kdjK);
		editor.putInt(appendPrefix+"kdjD",  holder.kdjD);
		editor.putInt(appendPrefix+"kdjJ",  holder.kdjJ);

	}
	
	/**
	 * Copies the same color subset that fillEditorByHolder writes, from from into holder;
	 * styleIndex and the unlisted fields keep holder's values, so copying from a style 1 instance
	 * into a style 0 one still leaves styleIndex 0.
	 */
	public static void fillHolderByHolder( ChartColorStyle holder, ChartColorStyle from ){
		holder.background = from.background;
		holder.dataAreaBg = from.dataAreaBg;
		holder.gridline = from.gridline;
		holder.recordSelectBg = from.recordSelectBg;
		holder.recordSelectText = from.recordSelectText;
		holder.txtHighLow = from.txtHighLow;
		holder.candleUp = from.candleUp;
		holder.candleDown = from.candleDown;
		holder.stock1 = from.stock1;
		holder.stock2 = from.stock2;
		holder.stock3 = from.stock3;
		holder.stock4 = from.stock4;
		holder.stock5 = from.stock5;
		holder.splineOrOhlc = from.splineOrOhlc;
		holder.ma1 = from.ma1;
		holder.ma2 = from.ma2;
		holder.ma3 = from.ma3;
		holder.ma4 = from.ma4;
		holder.bbUpDown = from.bbUpDown;
		holder.bbMiddle = from.bbMiddle;
		holder.sar = from.sar;
		holder.volUp = from.volUp;
		holder.volDown = from.volDown;
		holder.volSma = from.volSma;
		holder.macd1 = from.macd1;
		holder.macd2 = from.macd2;
		holder.macdDiff = from.macdDiff;
		holder.macdAboveDiff = from.macdAboveDiff;
		holder.macdBelowDiff = from.macdBelowDiff;
		holder.stcK = from.stcK;
		holder.stcD = from.stcD;
		holder.stclK = from.stclK;
		holder.stclD = from.stclD;
		holder.rsi = from.rsi;
		holder.rsiSma = from.rsiSma;
		holder.roc = from.roc;
		holder.dmiP = from.dmiP;
		holder.dmiN = from.dmiN;
		holder.dmiAdx = from.dmiAdx;
		holder.dmiAdxr = from.dmiAdxr;
		holder.obv = from.obv;
		holder.will = from.will;
		holder.willSma = from.willSma;
		holder.kdjK = from.kdjK;
		holder.kdjD = from.kdjD;
		holder.kdjJ = from.kdjJ;
	}

	/**
	 * Double-checked rebuild: the unlocked test skips the lock on the common path, and the test is
	 * repeated under the class lock so two threads that both saw a stale instance build only one
	 * replacement. Example: with styleId set to 1 while the cache holds a style 0 instance,
	 * styleIndex differs, so a style 1 instance replaces it and later calls return that one.
	 */
	public static ChartColorStyle getCur(){
		if( cachedInstance==null || cachedInstance.styleIndex!=styleId ){
			synchronized( ChartColorStyle.class ){
				if( cachedInstance==null || cachedInstance.styleIndex!=styleId )
					cachedInstance = getHardCodeHolder( styleId );
			}
		}
		
		return cachedInstance;
	}
	
	/**
	 * Returns a new instance on each call; only id 1 gets the style 1 palette, and any other id
	 * gets the field defaults with styleIndex 0.
	 */
	public static ChartColorStyle getHardCodeHolder(int id){
		ChartColorStyle instance = new ChartColorStyle();
		if( id == 1 ){
			instance.applyDefaultStyle();
		}
		
		return instance;
	}
	
	/**
	 * Writes the style number under styleKey in the chart parameter preferences and commits
	 * synchronously; it does not change styleId, so getCur keeps returning the current palette
	 * until styleId itself is set.
	 */
	public static void saveStyle( int style ){
		SharedPreferences.Editor prefEditor = LibUiUtils.getChartParameterForPref().edit();
		prefEditor.putInt(styleKey, style);
		prefEditor.commit();
	}
}
