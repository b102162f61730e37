/*
 * Runs an interactive price chart inside a fragment, with controls for the code, the interval, the
 * main shape, the indicators and the color style. onCreateView builds a ChartSettings model and a
 * ChartRenderer, then wires the controls to one ChartListener, which updates the model and the
 * renderer, saves choices to the chart preferences and repaints. onResume starts a
 * DataRequestThread while nothing is loaded; once loaded it goes through refreshAll, which clears
 * the model and queues a ChartRequestTask on the shared thread pool. Live quotes come in through
 * _refresh, are matched to the current code and interval, and are merged into the PriceData by
 * updateDataForChart, which posts indicator recalculation and redrawing to the chart view.
 * Streaming is dropped before a code or interval change and on pause, and needSendOrRemoveTcp
 * decides whether a code streams at all.
 */
package app.chart2;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Scroller;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.chart.data.ChartDataUtil;
import app.chart.data.PriceData;
import app.chart3.ChartColorStyle;
import app.chart3.ScreenScaler;
import app.chart3.TiConfigs;
import app.talrotia.request.Logger;
import app.talrotia.storage.QuoteItem;
import app.talrotia.url.ApiUrls;
import app.talrotia.url.RequestApi;
import app.quote.process.BatchQuoteProcessor;
import app.resources.DrawableIds;
import app.resources.LayoutIds;
import app.resources.StringIds;
import app.resources3.AttrIds;
import app.resources.ViewIds;
import app.stock2.IndexInfo;
import app.stock2.StockCodeCache;
import app.stock2.TimeInfo;
import app.quote.IndexItem;

import com.talrotia.library.android.mq.chart.ChartActivity;
import com.talrotia.library.android.request.ChartCommand;
import com.talrotia.library.android.request.ChartCommand.ReqTypeOfChart;
import com.talrotia.library.android.request.RequestCommand;
import com.talrotia.library.android.util.Bmp108Manager;
import com.talrotia.library.android.util.ConfigurationUtils;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.android.util.LoginManager;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.chart.ui.ti.TiParameter;
import com.talrotia.library.chart.ui.ti.parameter.BBollParameter;
import com.talrotia.library.chart.ui.ti.parameter.MaParameter;
import com.talrotia.library.chart.ui.ti.parameter.SarParameter;
import com.talrotia.library.component.LibTransTextView;
import com.talrotia.library.external.BaseLibFragment;
import com.talrotia.library.external.RefreshContentLibFragment;
import com.talrotia.library.external.utils.SettingLibHelper;
import com.talrotia.library.storage.struct.QuoteQueue;
import com.talrotia.library.storage.struct.QuoteStruct;
import com.talrotia.library.volley.Response;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements ChartPopupWindow.SearchCallback, so the search popup writes typed text into codeTv
 * through onSearchChanged and reports the code the user picked through onFinishSearchCode.
 */
public class ChartFragment extends BaseLibFragment implements ChartPopupWindow.SearchCallback {
	/**
	 * A static value shared by every instance; resizeViews applies it to the code, name and six
	 * menu labels each time a view is created.
	 */
	public static int textSize = 13;
	private ScreenScaler scaleHelper = new ScreenScaler(1196.0F, 700.0F, 0.5F);
	/**
	 * updateIntervalTv keeps the highlighted interval label in selectedTv and moves the old one to
	 * lastSelectedTv, so it can remove the underline and color before it marks the new label; the
	 * Future pair does the same for the futures button row.
	 */
	private LibTransTextView lastSelectedTv;
	private LibTransTextView selectedTv;
	private LibTransTextView lastFutureTv;
	private LibTransTextView selectedFutureTv;
	/**
	 * Set by applyThemeColors for style 0 or 1 and read again by updateIntervalTv when it colors
	 * labels; they hold 0 until onCreateView calls applyColorScheme.
	 */
	int primaryColor;
	int secondaryColor;
	int tertiaryColor;
	int activeColor;
	int inactiveColor;
	int backgroundColor;
	/**
	 * Read from theme attributes in onCreateView, with 0xFF0000FF as the fallback when the theme
	 * does not define an attribute.
	 */
	private int controlBg;
	private int controlBgActive;
	private ChartSettingPopup settingPopup;
	/**
	 * Indicator configuration loaded by loadSettings under the key TI-Chart1; showSettingPw
	 * returns at once while it is null, and TiParameterUtil needs it to turn saved keys into
	 * parameters.
	 */
	public TiConfigs.TiSettings tiConfig;
	/**
	 * Reference-data keys set in onCreateView; isDataReady and refreshBmpDataForCurPage look up
	 * each one in LibUiUtils.codeSet, and a key ending in _US is requested through the US call
	 * with that suffix removed.
	 */
	private String[] symbols;

	private View rootView2;
	private LinearLayout timeLayout;
	private LinearLayout normalTimeLayout;
	private LinearLayout futureTimeLayout;
	private LibTransTextView dayKTv;
	private LibTransTextView weekKTv;
	private LibTransTextView monthKTv;
	private LibTransTextView yearKTv;
	private LibTransTextView minutesTv;
	private View mainShapeLy;
	private View tsiLy;
	private ImageView minutesArrow;
	private LibTransTextView minute1Tv;
	private LibTransTextView minute3Tv;
	private LibTransTextView minute5Tv;
	private LibTransTextView minute15Tv;
	private LibTransTextView minute30Tv;
	private LibTransTextView minute60Tv;
	private LibTransTextView openValueTv;
	private LibTransTextView highValueTv;
	private LibTransTextView lowValueTv;
	private LibTransTextView closeValueTv;
	private LibTransTextView showTimeTv;
	private View ohlcLayout;
	/**
	 * Chooses between the full layout, which has an OHLC value row and a StockQuoteView, and the
	 * compact layout, which has timeTv and the short OHLC fields; only the views of the chosen
	 * layout are bound, so code that touches either set checks this flag first.
	 */
	boolean isFullLayout = false;

	private SurfaceView chartSurface;
	private ImageView refreshIcon;
	private TextView mainShapeNameTv;
	private TextView colorNameTv;
	private TextView tisNameTv;
	private TextView mainShapeTv;
	private TextView colorTv;
	private TextView tisTv;
	private ImageView closeIcon;
	private ImageView searchIcon;
	private View nameLayout;
	private View menuLayout;

	private TextView codeTv;
	private TextView nameTv;

	private View deleteIcon;
	private View colorLayout;

	private LibTransTextView timeTv;
	private LibTransTextView highNameTv;
	private LibTransTextView lowNameTv;
	private LibTransTextView openNameTv;
	private LibTransTextView closeNameTv;
	private LibTransTextView highTv;
	private LibTransTextView lowTv;
	private LibTransTextView openTv;
	private LibTransTextView closeTv;
	private View ohlcProtLayout;

	/**
	 * The code passed to ChartActivity.switchToProStick; resolveProsticCode sets it and leaves it
	 * null when the current code has no match.
	 */
	private String prosticCode;

	ChartRenderer chartView;

	/**
	 * Window limits counted in data items: data that is new or short shows the last
	 * maxVisibleCount slots, with the right edge at least minVisibleCount, so a series of 5 items
	 * gets the range -0.5..10.
	 */
	private final int maxVisibleCount = 50;
	private final int minVisibleCount = 10;

	/**
	 * paused ends the polling loop in refreshBmpDataForCurPage; loaded stays false until
	 * loadSettings finishes, which blocks the menu clicks and makes onResume load instead of
	 * refresh.
	 */
	private boolean paused = false;
	private boolean loaded = false;

	/**
	 * Fixed three-decimal price format for codes that are not US, so 12.5 shows as 12.500; US
	 * codes go through LibUiUtils.formatUsPrice instead.
	 */
	DecimalFormat decimalFormat = new DecimalFormat("0.000");

	/**
	 * The code as shown to the user; for futures it can differ from the code held by chartModel,
	 * which loadSettings and onFinishSearchCode convert with ChartCommand.change108ToMonth.
	 */
	public String currentCode;

	public ChartSettings chartModel;

	/**
	 * Trading-time info for the current code; it is fetched only for minute intervals and set to
	 * null for any other interval.
	 */
	private TimeInfo timeInfo;

	/**
	 * Copy of codeTv and nameTv taken when the search popup opens, so the dismiss handler can put
	 * back the old text.
	 */
	private String backupCode;
	private String backupName;
	private ChartPopupWindow searchPopup;

	/**
	 * Built on first use from StockCodeCache; it stays null while that cache is empty, so
	 * getIndexName tries again on each call.
	 */
	private Map<String, String> indexNameMap;

	public ChartFragment() {
	}

	/**
	 * Fling state: computeScroll turns the scroller's pixel positions into x-axis values, and
	 * lastScrollX holds the pixel position of the step before.
	 */
	Scroller scroller = null;
	private VelocityTracker velocityTracker = null;

	private int lastScrollX;

	/**
	 * Message code handled by _refreshUI; the message obj carries the text for nameTv.
	 */
	private static final int PENDING_QUOTE_CHANGE = 1;

	/**
	 * Ordered keys of the lower-panel indicators, saved as one string under
	 * whichChartDownTiSelectOld, split on listSeparator when loaded, and used to rebuild the lower
	 * list after the settings popup closes.
	 */
	private List<String> downTiList;

	/**
	 * Returns null both when the code has no entry and when the index cache is still empty.
	 */
	private String getIndexName(String code) {
		if (indexNameMap == null) {
			loadIndexNames();
		}
		if (indexNameMap != null) {
			return indexNameMap.get(code);
		} else {
			return null;
		}
	}

	/**
	 * abortAnimation moves the scroller to its final position and marks it finished, so the next
	 * computeScroll call finds no offset to apply and leaves the range where it is.
	 */
	private void stopScroll() {
		if (scroller != null && !scroller.isFinished()) {
			scroller.abortAnimation();
		}
	}

	/**
	 * The tracker is obtained on first use and kept until recycleVelocity releases it, so every
	 * movement of one gesture goes into the same tracker.
	 */
	private void addVelocityMovement(MotionEvent event) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
	}

	/**
	 * Style 0 labels the toggle with the deep-color text and any other value with the light-color
	 * text; the colors themselves are then applied by applyThemeColors.
	 */
	private void applyColorScheme(int style) {
		if (style == 0) {
			colorTv.setText(LibUiUtils.getString(StringIds.com_talrotia_chart_deep_color));
		} else {
			colorTv.setText(LibUiUtils.getString(StringIds.com_talrotia_chart_light_color));
		}
		applyThemeColors(style);
	}

	/**
	 * Only styles 0 and 1 assign colors; any other value keeps the colors already set and uses the
	 * default submenu arrow.
	 */
	private void applyThemeColors(int style) {
		int arrowIconId = DrawableIds.com_talrotia_submenu_arrow;
		if (style == 0) {
			primaryColor = Color.rgb(255, 255, 255);
			secondaryColor = Color.rgb(137, 145, 152);
			tertiaryColor = Color.rgb(255, 255, 255);
			activeColor = Color.rgb(247, 144, 30);
			inactiveColor = Color.rgb(137, 145, 152);
			backgroundColor = Color.rgb(16, 19, 24);
			Color.rgb(51, 51, 51);
			arrowIconId = DrawableIds.com_talrotia_icon_submenu_arrow;
		} else if (style == 1) {
			primaryColor = Color.rgb(0, 0, 0);
			secondaryColor = Color.rgb(137, 145, 152);
			tertiaryColor = Color.rgb(0, 0, 0);
			activeColor = Color.rgb(247, 144, 30);
			inactiveColor = Color.rgb(137, 145, 152);
			backgroundColor = Color.rgb(255, 255, 255);
			Color.rgb(242, 242, 242);
			arrowIconId = DrawableIds.com_talrotia_submenu_arrow;
		}

		// Every interval label goes back to the inactive color first, and then the selected labels
		// get the active color, so the current highlight survives a theme switch.
		dayKTv.setTextColor(inactiveColor);
		weekKTv.setTextColor(inactiveColor);
		monthKTv.setTextColor(inactiveColor);
		yearKTv.setTextColor(inactiveColor);
		minutesTv.setTextColor(inactiveColor);
		minutesArrow.setImageResource(arrowIconId);
		minute1Tv.setTextColor(inactiveColor);
		minute3Tv.setTextColor(inactiveColor);
		minute5Tv.setTextColor(inactiveColor);
		minute15Tv.setTextColor(inactiveColor);
		minute30Tv.setTextColor(inactiveColor);
		minute60Tv.setTextColor(inactiveColor);

		if (selectedFutureTv != null) {
			selectedFutureTv.setTextColor(activeColor);
		}
		if (selectedTv != null) {
			selectedTv.setTextColor(activeColor);
		}
		codeTv.setTextColor(primaryColor);
		nameTv.setTextColor(primaryColor);
		mainShapeNameTv.setTextColor(secondaryColor);
		colorNameTv.setTextColor(secondaryColor);
		tisNameTv.setTextColor(secondaryColor);
		mainShapeTv.setTextColor(tertiaryColor);
		colorTv.setTextColor(tertiaryColor);
		tisTv.setTextColor(tertiaryColor);
		rootView2.setBackgroundColor(backgroundColor);
	}

	/**
	 * Returns true only when every symbol is in codeSet and all four today dates in ChartDataUtil
	 * are non-empty; the first missing piece returns false.
	 */
	private boolean isDataReady() {
		for (String code : symbols) {
			if (!LibUiUtils.codeSet.contains(code)) {
				return false;
			}
		}
		if (TextUtils.isEmpty(ChartDataUtil.todayHk)) {
			return false;
		}
		if (TextUtils.isEmpty(ChartDataUtil.todaySh)) {
			return false;
		}

		if (TextUtils.isEmpty(ChartDataUtil.todaySz)) {
			return false;
		}
		if (TextUtils.isEmpty(ChartDataUtil.todayUs)) {
			return false;
		}
		return true;
	}

	/**
	 * If two items share a code, the name of the later item replaces the earlier one; an empty or
	 * missing list leaves indexNameMap null.
	 */
	private void loadIndexNames() {
		List<IndexItem> items = StockCodeCache.getIndexJsonList();
		if (items != null && items.size() > 0) {
			indexNameMap = new HashMap<>();
			for (IndexItem item : items) {
				indexNameMap.put(item.getCode(), item.getName());
			}
		}
	}

	/**
	 * Only the full layout gets a StockQuoteView tied to the renderer; in the compact layout no
	 * quote struct is set here, and every later use of quoteStruct checks for null.
	 */
	private void initQuoteView(View view) {
		if (view != null) {
			if(isFullLayout){
				StockQuoteView quoteStruct = new StockQuoteView();
				quoteStruct.setChart(chartView);
				quoteStruct.initQuoteView(view);
				chartModel.setQuoteStruct(quoteStruct);
			}
		}
	}


	/**
	 * Binds the interval row: the normal row with the day, week, month, year and minutes labels,
	 * and the futures row with the six minute buttons.
	 */
	private void bindViews(View v) {
		if (v != null) {
			timeLayout = (LinearLayout) v.findViewById(ViewIds.time_ly);
			normalTimeLayout = (LinearLayout) v.findViewById(ViewIds.normal_time_ly);
			futureTimeLayout = (LinearLayout) v.findViewById(ViewIds.future_time_ly);
			dayKTv = (LibTransTextView) v.findViewById(ViewIds.dayk);
			weekKTv = (LibTransTextView) v.findViewById(ViewIds.weekk);
			monthKTv = (LibTransTextView) v.findViewById(ViewIds.monthk);
			yearKTv = (LibTransTextView) v.findViewById(ViewIds.yeark);
			minutesTv = (LibTransTextView) v.findViewById(ViewIds.minutes);
			minutesArrow = (ImageView) v.findViewById(ViewIds.minutes_arrow);
			minute1Tv = (LibTransTextView) v.findViewById(ViewIds.minute1);
			minute3Tv = (LibTransTextView) v.findViewById(ViewIds.minute3);
			minute5Tv = (LibTransTextView) v.findViewById(ViewIds.minute5);
			minute15Tv = (LibTransTextView) v.findViewById(ViewIds.minute15);
			minute30Tv = (LibTransTextView) v.findViewById(ViewIds.minute30);
			minute60Tv = (LibTransTextView) v.findViewById(ViewIds.minute60);
		}
	}

	ChartListener chartListener;

	/**
	 * Needs chartSurface, the menu views and chartModel to exist, as they do when onCreateView
	 * calls it; the interval buttons share the clickListener field, which exists from
	 * construction.
	 */
	private void setupListeners() {
		this.chartListener = new ChartListener() {
			@Override
			public void addTi(boolean isUp, TiParameter tiParameter) {
              // The new indicator's series is computed into the loaded data first, so the renderer
              // can draw it in the repaint at the end of this method.
              ChartSettings config = chartModel;
				PriceData priceData = config.getChartData();

				if (priceData != null) {
					ChartDataUtil.calTiData(priceData, tiParameter,priceData.getTiDataMap());
				}
				// For the upper panel only one kind is saved: sma, bb or sar by parameter class,
				// while other parameter types leave the key null.
				if (isUp) {
					config.getUpTiParams().add(tiParameter);
					chartView.setUpTiList(config.getUpTiParams());
					String key = null;
					if(tiParameter instanceof MaParameter) {
						key = "sma";
					} else if(tiParameter instanceof BBollParameter) {
						key = "bb";
					} else if(tiParameter instanceof SarParameter) {
						key = "sar";
					}
					LibUiUtils.getChartParameterForPref().edit()
							.putString("whichChartUpTiSelect", key).commit();
				} else {
					config.getDownTiParams().add(tiParameter);
					chartView.setDownTiList(config.getDownTiParams());
					// The lower list holds no duplicates, because a key already present moves to
					// the end; for example, [a, vol] plus a becomes [vol, a] before it is saved.
					String key = TiParameterUtil.getTypeByTiParameter(tiParameter);
					if (downTiList.contains(key)) {
						downTiList.remove(key);
					}
					downTiList.add(key);
					LibUiUtils.getChartParameterForPref().edit()
							.putString("whichChartDownTiSelectOld", LibUiUtils.convertToString(downTiList)).commit();
				}
				chartView.setChartData(priceData);
				chartView.repaintChart();
			}

			@Override
			public void changeCode(String code, ChartCommand.ReqTypeOfChart reqType) {
				final ChartSettings config = chartModel;
				if (code.equals(config.getCode())) {
					return;
				}
				String interval = config.getInterval();
				unsubscribeData(config);
				if (config.quoteStruct != null) {
					config.quoteStruct.removeRequest();
				}
				config.setCode(code);
				// The saved interval may not suit the new code, so getCorrectInterval picks the
				// one to use, and the model, the futures row and the labels all follow that
				// choice.
				interval = ChartDataUtil.getCorrectInterval(code, interval);
				config.setInterval(interval);
				setFutureTimeVisible(config.isNextMonthFut());
				if (config.quoteStruct != null) {
					config.quoteStruct.setCode(code);
				}

				updateIntervalTv(interval);
				// Uses currentCode, which onFinishSearchCode sets before it calls here, so a
				// future shows in the form the user picked and not the month form held by the
				// model.
				updateCodeAndNameTv(currentCode, reqType);

				chartView.setChartData(config.getChartData());
				double[] xRange = config.getXRange();
				chartView.setXRange(xRange[0], xRange[1]);

				double[] cross = config.getCrossValue();
				chartView.setCrossline(cross[0], cross[1]);

				showInfoAt(config.getInfoItem());
				chartView.repaintChart();
				// The renderer repaints with what the model still holds; subscribeData at the end
				// queues the request for the new code and interval.
				chartView.setType(reqType);
				if (ChartDataUtil.isMin(interval)) {
					timeInfo = ChartDataUtil.getTimeInfo(code);
				} else {
					timeInfo = null;
				}
				if (config.quoteStruct != null) {
					config.quoteStruct.sendRequest();
				}
				subscribeData(config);
			}

			@Override
			public void changeInterval(String interval) {
				final ChartSettings config = chartModel;
				if (interval.equals(config.getInterval())) {
					return;
				}
				LibUiUtils.getChartParameterForPref().edit().putString("whichTIIntervalChartSelect", interval).commit();
				unsubscribeData(config);
				config.setInterval(interval);
				updateIntervalTv(interval);

				chartView.setChartData(config.getChartData());
				showInfoAt(config.getInfoItem());

				double[] xRange = config.getXRange();
				chartView.setXRange(xRange[0], xRange[1]);
				double[] cross = config.getCrossValue();
				chartView.setCrossline(cross[0], cross[1]);
				chartView.repaintChart();
				subscribeData(config);
			}

			@Override
			public void changeNewChartData(ChartSettings config, PriceData priceData) {
				config.setChartData(priceData);
				if (priceData != null) {
					double right = Math.max(priceData.size(), minVisibleCount);
					double left = right - maxVisibleCount;
					left = Math.max(left, -0.5);
					config.setXRange(left, right);
				}
				double[] xRange = config.getXRange();
				chartView.setXRange(xRange[0], xRange[1]);

				chartView.setChartData(priceData);
				showInfoAt(config.getInfoItem());
				chartView.repaintChart();
			}

			@Override
			public void refresh() {
				final ChartSettings config = chartModel;
				config.setInfoItem(-1);
				config.setCrossValue(Double.NaN, Double.NaN);
				config.setChartData(null);
				config.setXRange(0.0, 0.0);
				if (config.quoteStruct != null) {
					config.quoteStruct.sendRequest();
				}
				subscribeData(config);
			}

			@Override
			public void removeTi(boolean isUp, TiParameter tiParameter) {
				ChartSettings chartSettings = chartModel;
				if (chartSettings == null) {
					return;
				}
				PriceData dayData = chartSettings.getChartData();
				if (dayData == null) {
					return;
				}
				dayData.removeTiData(tiParameter);
				if (isUp) {
					chartSettings.getUpTiParams().remove(tiParameter);
					chartView.setUpTiList(chartSettings.getUpTiParams());
				} else {
					// For the lower panel, the key leaves downTiList and the shorter list is saved
					// before the parameter leaves the model list and the renderer.
					String key = TiParameterUtil.getTypeByTiParameter(tiParameter);
					if (key != null) {
						downTiList.remove(key);
					}
					LibUiUtils.getChartParameterForPref().edit()
							.putString("whichChartDownTiSelectOld", LibUiUtils.convertToString(downTiList)).commit();

					chartSettings.getDownTiParams().remove(tiParameter);
					chartView.setDownTiList(chartSettings.getDownTiParams());
				}
				chartView.setChartData(chartSettings.getChartData());
				chartView.repaintChart();
			}

			@Override
			public void setMainShapeType(String mainShapeType) {
				final ChartSettings config = chartModel;
				if (mainShapeType.equals(config.getMainShape())) {
					return;
				}
				LibUiUtils.getChartParameterForPref().edit().putString("whichChartMainTypeSelect", mainShapeType).commit();
				config.setMainShape(mainShapeType);
				updateMainShapeTv(mainShapeType);
				chartView.setMainShapeType(config.getMainShape());
				chartView.repaintChart();

			}

			@Override
			public void showSettingPw() {
				if (tiConfig == null) {
					return;
				}
				if (settingPopup != null && settingPopup.isShowing()) {
					return;
				}
				settingPopup = new ChartSettingPopup(true, LibUiUtils.currentActivity, scaleHelper, chartModel.getUpTiParams(),chartModel.getDownTiParams(), chartListener, tiConfig);
				settingPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
				settingPopup.setHeight(rootView2.getHeight());
				settingPopup.setColorConfig(ChartColorStyle.getCur());
				settingPopup.setTiConfig(tiConfig);
				settingPopup.setCurDetail();
				settingPopup.setChartKey(chartKey);
				settingPopup.showAtLocation(rootView2, Gravity.BOTTOM, 0, 0);
				settingPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						// A dismissal that the popup does not mark as valid only clears the field;
						// otherwise the upper list becomes the single saved upper key, the lower
						// list gets one parameter per entry in downTiList, and both are computed
						// over the loaded data before the repaint.
						if(!settingPopup.configValid){
							settingPopup = null;
							return;
						}
						settingPopup = null;
						// Rebuild the indicator lists from the saved selection
						String upKey = LibUiUtils.getChartParameterForPref().getString("whichChartUpTiSelect", "sma");
						List<TiParameter> upTiList = new ArrayList<>(chartModel.getUpTiParams());
						List<TiParameter> downTiList = new ArrayList<>(chartModel.getUpTiParams());
						upTiList.clear();
						downTiList.clear();
						upTiList.add(TiParameterUtil.getTiParameterByKey(upKey,tiConfig));
						for (String s : ChartFragment.this.downTiList) {
							downTiList.add(TiParameterUtil.getTiParameterByKey(s,tiConfig));
						}
						final PriceData all = chartModel.getChartData();
						chartModel.setUpTiParams(upTiList);
						chartModel.setDownTiParams(downTiList);
						if (all != null) {
							ChartDataUtil.calTiData(all, chartModel.getUpTiParams(),all.getTiDataMap());
							ChartDataUtil.calTiData(all, chartModel.getDownTiParams(),all.getTiDataMap());
						}
						chartView.setUpTiList(upTiList);
						chartView.setDownTiList(downTiList);
						chartView.setChartData(all);
						chartView.repaintChart();
					}
				});
			}

			@Override
			public void updateChartData(ChartSettings config, final int dataIndex, final boolean onlyUpdateIndex) {
				final PriceData priceData = config.getChartData();
				chartView.setChartData(priceData);
				if (priceData != null) {
					if (onlyUpdateIndex) {
						// Keep the visible width and move the window to the latest item
						double[] range = chartView.getXRange();
						double right = priceData.size();
						double left = right - (range[1] - range[0]);
						config.setXRange(left, right);
					} else if (priceData.size() <= maxVisibleCount) {
						double right = Math.max(priceData.size(), minVisibleCount);
						double left = right - maxVisibleCount;
						left = Math.max(left, -0.5);
						config.setXRange(left, right);
					}
					double[] range = config.getXRange();
					chartView.setXRange(range[0], range[1]);
				}
				// The info line and the repaint are posted to chartSurface, so they run on its UI
				// thread after the range has been applied.
				chartSurface.post(new Runnable() {
					@Override
					public void run() {
						showInfoAt(config.getInfoItem());
						chartView.repaintChart();
					}
				});
			}

			@Override
			public void updateCrossValue(double x, double y) {
				ChartSettings config = chartModel;
				config.setCrossValue(x, y);
				if (Double.isNaN(x)) {
					config.setInfoItem(-1);
				} else {
					config.setInfoItem((int) Math.round(x));
				}
				double[] value = config.getCrossValue();
				chartView.setCrossline(value[0], value[1]);
				showInfoAt(config.getInfoItem());
				chartView.repaintChart();
			}

			@Override
			public void updateXRange(double left, double right) {
				if (left < -1 || right > chartView.getItemCount()) {
					return;
				}
				ChartSettings config = chartModel;
				double[] range = config.getXRange();
				if (range == null || range.length != 2 || (left != range[0] || right != range[1])) {
					config.setXRange(left, right);
					range = config.getXRange();
					chartView.setXRange(range[0], range[1]);
					chartView.repaintChart();
				}
			}
		};
		// Touch gestures are handled by a ChartTouchListener built with this fragment.
		this.chartSurface.setOnTouchListener(new ChartTouchListener(this));
		
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getId() == ViewIds.color_ly) {
					// Swaps styles 0 and 1, then updates the labels, the renderer, the quote
					// struct and, in the compact layout, the OHLC colors before it saves the new
					// style.
					if (ChartColorStyle.styleId == 1) {
						ChartColorStyle.styleId = 0;
					} else {
						ChartColorStyle.styleId = 1;
					}
					applyColorScheme(ChartColorStyle.styleId);
					chartView.setStyle(ChartColorStyle.getCur());
					if (chartModel.quoteStruct != null) {
						chartModel.quoteStruct.setColor(ChartColorStyle.styleId);
					}
					if(!isFullLayout){
						applyHighlightColors(ChartColorStyle.styleId);
					}
					ChartColorStyle.saveStyle(ChartColorStyle.styleId);
					chartView.repaintChart();
				} else if (v.getId() == ViewIds.name_ly || v.getId() == ViewIds.codeTv) {
					// These menu actions read the model's code, interval or main shape, so they
					// are ignored until loadSettings has set loaded.
					if (!loaded) {
						return;
					}
					// The current text is kept so the dismiss handler can restore it when the
					// search ends without a pick.
					backupCode = codeTv.getText() + "";
					backupName = nameTv.getText() + "";
					if (searchPopup == null) {
						searchPopup = new ChartPopupWindow(LibUiUtils.currentActivity, ChartFragment.this, "Chart");
						searchPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
							@Override
							public void onDismiss() {
								searchPopup.hideSoftKeyboard();
								// Restore the previous code and name unless a new code was picked
								if (TextUtils.isEmpty(codeTv.getText()) || !codeChangedBySearch) {
									nameTv.setText(backupName);
									codeTv.setText(backupCode);
								}
								setDeleteIconVisible(false);
							}
						});
					}
					// Reset each time the popup opens; only onFinishSearchCode sets it again,
					// which tells the dismiss handler to keep the new text.
					codeChangedBySearch = false;
					setDeleteIconVisible(true);
					searchPopup.setCurChartCode(chartModel.getCode(), chartModel.getType());
					searchPopup.showAtLocation(rootView2, Gravity.BOTTOM, 0, 0);
				} else if (v.getId() == ViewIds.minutes) {
					if (!loaded) {
						return;
					}
					IntervalMenu intervalMenu = new IntervalMenu(LibUiUtils.appContext, chartModel.getInterval(), chartListener);
					intervalMenu.setChartCode(chartModel.getCode());
					chartModel.isNextMonthFut();
					intervalMenu.setOutsideTouchable(false);
					// Popup widths are scaled by scaleHelper.ratio(), so a ratio of 1.5 gives this
					// menu a width of 285.
					intervalMenu.setWidth(Math.round(scaleHelper.ratio() * 190));
					intervalMenu.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
					scaleHelper.configView(intervalMenu.getContentView());
					intervalMenu.showAsDropDown(v);

				} else if (v.getId() == ViewIds.mainShpaeTv) {

					if (!loaded) {
						return;
					}
					MainShapeMenu popup = new MainShapeMenu(LibUiUtils.currentActivity, chartModel.getMainShape(), chartListener);
					popup.setOutsideTouchable(false);
					popup.setWidth(Math.round(scaleHelper.ratio() * 200));
					popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
					scaleHelper.configView(popup.getContentView());
					popup.showAsDropDown(v);
				} else if (v.getId() == ViewIds.tisTv) {
					if (!loaded) {
						return;
					}
					chartListener.showSettingPw();
				} else if (v.getId() == ViewIds.proSticksChartTv) {
					if (!loaded) {
						return;
					}
					// Only a ChartActivity host can switch views; the bundle carries prosticCode,
					// the current interval and the renderer's chart type.
					FragmentActivity activity = LibUiUtils.currentActivity;
					if (activity instanceof ChartActivity) {
						Bundle extras = new Bundle();
						extras.putString("code", prosticCode);
						extras.putString("interval", chartModel.getInterval());
						extras.putSerializable("type", chartView.getType());
						((ChartActivity) activity).switchToProStick(extras);
					}
				} else if (v.getId() == ViewIds.refreshTv) {
					refresh();
				} else if (v.getId() == ViewIds.close_chart) {
					LibUiUtils.currentActivity.finish();
					LibUiUtils.chartClosed = true;
					LibUiUtils.chartOpened = false;
				}
			}
		};
		nameLayout.setOnClickListener(listener);
		codeTv.setOnClickListener(listener);
		mainShapeTv.setOnClickListener(listener);
		tisTv.setOnClickListener(listener);
		refreshIcon.setOnClickListener(listener);
		colorLayout.setOnClickListener(listener);
		closeIcon.setOnClickListener(listener);
		minutesTv.setOnClickListener(listener);
		dayKTv.setOnClickListener(clickListener);
		weekKTv.setOnClickListener(clickListener);
		monthKTv.setOnClickListener(clickListener);
		yearKTv.setOnClickListener(clickListener);
		minute1Tv.setOnClickListener(clickListener);
		minute3Tv.setOnClickListener(clickListener);
		minute5Tv.setOnClickListener(clickListener);
		minute15Tv.setOnClickListener(clickListener);
		minute30Tv.setOnClickListener(clickListener);
		minute60Tv.setOnClickListener(clickListener);
	}

	/**
	 * A Stock code maps to itself unless it is empty, starts with SH. or SZ., or is a US code, in
	 * which case the result is null; other chart types use the IndexInfo found by StockCodeCache
	 * and stay null when there is none.
	 */
	private void resolveProsticCode(String code, ChartCommand.ReqTypeOfChart type) {
		prosticCode = null;
		if (ChartCommand.ReqTypeOfChart.Stock.equals(type)) {
			if (!TextUtils.isEmpty(code) && !code.startsWith("SH.") && !code.startsWith("SZ.")) {
				if (ChartDataUtil.isUSStockIndex(code)) {
					prosticCode = null;
				} else {
					prosticCode = code;
				}
			} else {
				prosticCode = null;
			}
		} else {
			IndexInfo index = StockCodeCache.getProsticByTalrotiaCode(code);
			if (index != null)
				prosticCode = index.getCode();
		}
	}

	/**
	 * Created when the fragment is constructed, so it already exists when setupListeners attaches
	 * it to the ten interval buttons.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			changeIntervalFromViewId(v);
		}

	};

	/**
	 * Each button maps to an interval string with a market suffix: US codes add US, A-share codes
	 * add A, and others add none, so minute5 gives I5US, I5A or I5. Day, week, month and year have
	 * separate strings for Index charts, such as I103 in place of I100 for dayk, and an unknown
	 * view falls back to I5.
	 */
	private void changeIntervalFromViewId(View v) {
		String newInterval;
		boolean us = ChartDataUtil.isUSStockIndex(chartModel.getCode());
		// A US code skips the A-share check, so the US suffix takes priority.
		boolean isIndexA = us ? false : ChartDataUtil.isAShareStockIndex(chartModel.getCode());
		if (v.getId() == ViewIds.minute1) {
			newInterval = us ? "I1US" : (isIndexA ? "I1A" : "I1");
		} else if (v.getId() == ViewIds.minute3) {
			newInterval = us ? "I3US" : (isIndexA ? "I3A" : "I3");
		} else if (v.getId() == ViewIds.minute5) {
			newInterval = us ? "I5US" : (isIndexA ? "I5A" : "I5");
		} else if (v.getId() == ViewIds.minute15) {
			newInterval = us ? "I15US" : (isIndexA ? "I15A" : "I15");
		} else if (v.getId() == ViewIds.minute30) {
			newInterval = us ? "I30US" : (isIndexA ? "I30A" : "I30");
		} else if (v.getId() == ViewIds.minute60) {
			newInterval = us ? "I60US" : (isIndexA ? "I60A" : "I60");
		} else if (v.getId() == ViewIds.dayk) {
			if (us) {
				newInterval = "I100US";
			} else {
				newInterval = chartModel.getType() == ReqTypeOfChart.Index ? "I103" : "I100";
			}
		} else if (v.getId() == ViewIds.weekk) {
			if (us) {
				newInterval = "I101US";
			} else {
				newInterval = chartModel.getType() == ReqTypeOfChart.Index ? "I104" : "I101";
			}
		} else if (v.getId() == ViewIds.monthk) {
			if (us) {
				newInterval = "I102US";
			} else {
				newInterval = chartModel.getType() == ReqTypeOfChart.Index ? "I105" : "I102";
			}
		} else if (v.getId() == ViewIds.yeark) {
			if (us) {
				newInterval = "I106US";
			} else {
				newInterval = chartModel.getType() == ReqTypeOfChart.Index ? "I107" : "I106";
			}
		} else {
			newInterval = "I5";
		}
		if (chartListener != null) {
			chartListener.changeInterval(newInterval);
		}

	}

	/**
	 * The tracker is cleared, given back to the pool and set to null, so the next
	 * addVelocityMovement obtains a new one.
	 */
	private void recycleVelocity() {
		if (velocityTracker != null) {
			velocityTracker.clear();
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}

	/**
	 * The menu row is 30 high in the full layout and 86 in the compact one; the icons and the
	 * second menu row get fixed sizes.
	 */
	private void resizeViews(View view) {
		LibUiUtils.setTextSize(codeTv, textSize);
		LibUiUtils.setTextSize(nameTv, textSize);
		LibUiUtils.setTextSize(colorNameTv, textSize);
		LibUiUtils.setTextSize(colorTv, textSize);
		LibUiUtils.setTextSize(mainShapeNameTv, textSize);
		LibUiUtils.setTextSize(mainShapeTv, textSize);
		LibUiUtils.setTextSize(tisNameTv, textSize);
		LibUiUtils.setTextSize(tisTv, textSize);
		LibUiUtils.reSizeView(refreshIcon, 25, 25);
		LibUiUtils.reSizeView(closeIcon, 25, 25);
		LibUiUtils.reSizeView(searchIcon, 22, 22);
		LibUiUtils.reSizeView(deleteIcon, 22, 22);
		if (isFullLayout) {
			LibUiUtils.reSizeView(menuLayout, ViewGroup.LayoutParams.MATCH_PARENT, 30);
		} else {
			LibUiUtils.reSizeView(menuLayout, ViewGroup.LayoutParams.MATCH_PARENT, 86);
		}
		LibUiUtils.reSizeView(rootView2.findViewById(ViewIds.chart_menu_ly2), ViewGroup.LayoutParams.MATCH_PARENT, 20);
	}

	/**
	 * timeInfo and the quote struct's code are updated from the model before ChartListener.refresh
	 * clears the data and queues a new request.
	 */
	private void refreshAll() {
		final ChartSettings config = chartModel;
		if (ChartDataUtil.isMin(config.getInterval())) {
			timeInfo = ChartDataUtil.getTimeInfo(config.getCode());
		} else {
			timeInfo = null;
		}
		if (config.quoteStruct != null) {
			config.quoteStruct.setCode(config.getCode());
		}
		chartListener.refresh();
	}

	/**
	 * A dataIndex of -1 means no crosshair and shows the newest item; with no data or no items,
	 * the OHLC fields are cleared.
	 */
	private void showInfoAt(int dataIndex) {
		chartView.setShowInfoIndex(dataIndex);
		int index = dataIndex;
		if (index == -1) {
			index = chartView.getItemCount() - 1;
		}
		PriceData chartData = chartModel.getChartData();
		if (chartData != null && index >= 0) {
			String time = (String) chartData.getTimeList().get(index);
			// The newest item shows the data's max time in place of its own list entry.
			if (index == chartData.size() - 1) {
				time = chartData.getMaxTime();
			}
			// A twelve-digit time, after convertTime24To00, becomes YYYY-MM-DD  hh:mm with two
			// spaces; an eight-digit time becomes YYYY-MM-DD; other lengths are left as they are.
			if (time != null && time.length() == 12) {
				time = ChartDataUtil.convertTime24To00(time);
				StringBuffer sb = new StringBuffer().append(time.substring(0, 4)).append("-").append(time.substring(4, 6)).append("-").append(time.substring(6, 8)).append("  ").append(time.substring(8, 10)).append(":").append(time.substring(10, 12));
				time = sb.toString();
			} else if (time != null && time.length() == 8) {
				StringBuffer sb = new StringBuffer().append(time.substring(0, 4)).append("-").append(time.substring(4, 6)).append("-").append(time.substring(6, 8));
				time = sb.toString();
			}
			Double open = (Double) chartData.getOpenList().get(index);
			Double high = (Double) chartData.getHighList().get(index);
			Double low = (Double) chartData.getLowList().get(index);
			Double close = (Double) chartData.getCloseList().get(index);
			Double refVal = null;
			// The reference price for the value colors is the close of the item before; the first
			// item uses latestValue instead.
			if ((index - 1) >= 0 && (index - 1) < chartData.size()) {
				refVal = (Double) chartData.getCloseList().get(index - 1);
			}
			refVal = (refVal == null) ? chartData.latestValue : refVal;
			if(isFullLayout){
				updateOHLCInfo(open, high, low, close, refVal, time, decimalFormat);
			}
			// The crosshair's x label is cut to fit the interval: minute intervals keep the last
			// five characters (hh:mm), month keeps YYYY-MM, year keeps YYYY, and other intervals
			// keep the whole text.
			String showX = "";
			if (chartModel != null) {
				if (ChartDataUtil.isMin(chartModel.getInterval())) {
					showX = time.substring(time.length() - 5);
				} else if (ChartDataUtil.isMonth(chartModel.getInterval())) {
					showX = time.substring(0, 7);
				} else if (ChartDataUtil.isYear(chartModel.getInterval())) {
					showX = time.substring(0, 4);
				} else {
					showX = time;
				}
			}
			boolean isUsIndex = ChartDataUtil.isUSStockIndex(chartModel.getCode());
			Double value = (Double) chartData.getCloseList().get(index);
			// The y label is the item's close, formatted the same way as the OHLC values.
			String showY = isUsIndex ? LibUiUtils.formatUsPrice(value) : decimalFormat.format(value);
			chartView.setCrossStr(showX, showY);
		} else {
			if(isFullLayout){
				updateOHLCInfo(null, null, null, null, null, "", decimalFormat);
			}else{
				timeTv.setText("");
				openTv.setText("");
				highTv.setText("");
				lowTv.setText("");
				closeTv.setText("");
			}
		}
	}

	/**
	 * Colors the compact OHLC strip only; style 1 uses the light set and any other value uses the
	 * dark set.
	 */
	private void applyHighlightColors(int style) {
		if (!isFullLayout) {
			int timeBackgroundColor;
			int ohlcBackgroundColor;
			int timeTextColor;
			int fidNameColor;
			int fidValueColor;
			if (style == 1) {
				timeBackgroundColor = Color.rgb(177, 239, 255);
				timeTextColor = Color.rgb(0, 0, 0);
				ohlcBackgroundColor = Color.rgb(242, 242, 242);
				fidValueColor = Color.rgb(0, 122, 255);
				fidNameColor = Color.rgb(0, 0, 0);
			} else {
				timeBackgroundColor = Color.rgb(26, 57, 85);
				timeTextColor = Color.rgb(255, 255, 255);
				ohlcBackgroundColor = Color.rgb(51, 51, 51);
				fidValueColor = Color.rgb(0, 207, 235);
				fidNameColor = Color.rgb(255, 255, 255);
			}
			timeTv.setBackgroundColor(timeBackgroundColor);
			ohlcProtLayout.setBackgroundColor(ohlcBackgroundColor);
			timeTv.setTextColor(timeTextColor);
			highNameTv.setTextColor(fidNameColor);
			lowNameTv.setTextColor(fidNameColor);
			openNameTv.setTextColor(fidNameColor);
			closeNameTv.setTextColor(fidNameColor);
			highTv.setTextColor(fidValueColor);
			lowTv.setTextColor(fidValueColor);
			openTv.setTextColor(fidValueColor);
			closeTv.setTextColor(fidValueColor);
		}
	}

	/**
	 * During a search the delete icon takes the place of the name, the code and the search icon;
	 * hiding it brings them back and removes the name layout's background.
	 */
	private void setDeleteIconVisible(boolean deleteVisible) {
		if (deleteVisible) {
			deleteIcon.setVisibility(View.VISIBLE);
			nameTv.setVisibility(View.GONE);
			codeTv.setVisibility(View.GONE);
			searchIcon.setVisibility(View.GONE);
		} else {
			deleteIcon.setVisibility(View.GONE);
			nameTv.setVisibility(View.VISIBLE);
			codeTv.setVisibility(View.VISIBLE);
			searchIcon.setVisibility(View.VISIBLE);
			LibUiUtils.setBackgroundDrawable(nameLayout, null);
		}
	}

	/**
	 * Futures for next month show the futures minute row in place of the normal row.
	 */
	private void setFutureTimeVisible(boolean futureTimeVisible) {
		if (futureTimeVisible) {
			normalTimeLayout.setVisibility(View.GONE);
			futureTimeLayout.setVisibility(View.VISIBLE);
		} else {
			normalTimeLayout.setVisibility(View.VISIBLE);
			futureTimeLayout.setVisibility(View.GONE);
		}
	}

	Thread loadThread;

	/**
	 * Each call creates and starts a new DataRequestThread; onResume calls it only while loaded is
	 * false.
	 */
	private void startLoadThread(Bundle args) {
		loadThread = new DataRequestThread(this,args);
		loadThread.start();
	}

	/**
	 * Reads the saved interval, main shape and indicator keys, builds both indicator lists, then
	 * applies the code, interval and type from args; setting loaded at the end enables the menus
	 * and makes onResume refresh instead of load again.
	 */
	private void loadSettings(Bundle args){
		final SharedPreferences sp = LibUiUtils.getChartParameterForPref();

		String interval = sp.getString("whichTIIntervalChartSelect", "I5");
		String mainShapeType = LibUiUtils.getChartParameterForPref().getString("whichChartMainTypeSelect", "Candle");
		String upTiKey = LibUiUtils.getChartParameterForPref().getString("whichChartUpTiSelect", "sma");

		String downTiListStr = LibUiUtils.getChartParameterForPref().getString("whichChartDownTiSelectOld", "vol");
		downTiList = LibUiUtils.convertStringToList(downTiListStr, listSeparator);

		this.chartKey = "TI-Chart1";
		this.tiConfig = TiConfigs.getTiUsedConfig("TI-Chart1", LibUiUtils.getChartParameterForPref());
		readConfig(upTiKey, downTiList);
		if(args != null) {
			String code  = args.getString("code");
			// A missing code argument becomes "1"; an empty one falls back to
			// LibUiUtils.selectedCode and then to searchCode.
			if (code == null) {
				code = "1";
			}
			if (TextUtils.isEmpty(code)) {
				code = LibUiUtils.selectedCode;
				if (TextUtils.isEmpty(code)) {
					code = LibUiUtils.searchCode;
				}
			}
			String intervalArg = args.getString("interval");
			if (intervalArg != null) {
				interval = intervalArg;
			}
			// An empty interval gets a default by market: I5A for codes starting with SH. or SZ.,
			// and I5 otherwise.
			if (TextUtils.isEmpty(interval)) {
				if (code.startsWith("SH.") || code.startsWith("SZ.")) {
					interval = "I5A";
				} else {
					interval = "I5";
				}
			}

			ReqTypeOfChart type = null;
			if(args.containsKey("type")){
				type = (ReqTypeOfChart) args.getSerializable("type");
			}
			if(type == null){
				type = ChartCommand.getTypeForChart(code);
			}
			args.clear();
			if (chartModel.getCode() != null) {
				chartModel.getCode().equals("");
			}
			chartView.setType(type);
			// Futures keep two forms of a code: one with a dot after its first character is
			// converted with changeMonthTo108 for currentCode, while one without a dot is kept as
			// currentCode and the model gets its change108ToMonth form.
			if (ReqTypeOfChart.Future.equals(type)) {
				if (code.indexOf(".") > 0) {
					currentCode = ChartCommand.changeMonthTo108(code);
				} else {
					currentCode = code;
					code = ChartCommand.change108ToMonth(code);
				}
			} else {
				currentCode = code;
			}
			interval = ChartDataUtil.getCorrectInterval(code, interval);
			chartModel.setCode(code);
			chartModel.setInterval(interval);
			setFutureTimeVisible(chartModel.isNextMonthFut());

			updateCodeAndNameTv(currentCode, type);
			updateIntervalTv(interval);
			chartModel.setMainShape(mainShapeType);
			updateMainShapeTv(mainShapeType);
			chartView.setMainShapeType(chartModel.getMainShape());
		}
		// Runs even without args, using whatever currentCode and renderer type are already set.
		resolveProsticCode(currentCode, chartView.getType());

		chartView.setChartSize();
		chartView.repaintChart();
		loaded = true;
	}

	/**
	 * The request task runs on LibUiUtils.threadPool and not on the calling thread.
	 */
	private void subscribeData(ChartSettings config) {
		LibUiUtils.threadPool.execute(new ChartRequestTask(this,config));
	}

	/**
	 * Codes that never stream, as decided by needSendOrRemoveTcp, have nothing to unsubscribe.
	 */
	private void unsubscribeData(ChartSettings config) {
		if (needSendOrRemoveTcp(config.getCode(), chartView.getType())) {
			ChartCommand.unsubscribeSSData(config.getCode(), config.getInterval(),ChartDataUtil.isUSStockIndex(config.getCode()));
		}
	}

	/**
	 * Needs config to hold chart data already, because _refresh queues updates in pendingCodes
	 * while it is null; the fields are merged into PriceData on the calling thread, and the
	 * indicator work and updateChartData are posted to chartView.
	 */
	private void updateDataForChart(final String code, final Map fieldValues, final ChartSettings config, final boolean fromQuote,
									final boolean fromPending) {
		final PriceData priceData = config.getChartData();
		final String chartInterval = config.getInterval();
		boolean futureUpdate = true;
		{
			// Follow the newest item only when the view already shows the end of the data
			final int oldSize = priceData.size();
			// With 120 items, a window ending at 120 follows new items, while one ending at 90
			// stays where it is; the right edge must also be above 10.
			futureUpdate = (chartView.getXRange()[1] >= oldSize && chartView.getXRange()[1] > 10);
		}

		// Taken before the merge as the second-to-last item, raised to 0, so a series of 1 item
		// gives 0 and one of 120 gives 118.
		int startIndex = Math.max(0, priceData.size() - 2);
		if (ChartDataUtil.isMin(chartInterval)) {
			ChartDataUtil.setReturnCodeDataForMinute(fieldValues, chartInterval, code, priceData, fromPending);
		} else if (ChartDataUtil.isDayWeekMonthYear(chartInterval)) {
			ChartDataUtil.setReturnCodeDataForDayWeekMonth(fieldValues, chartInterval, code, priceData, fromPending);
		}
		final int index = startIndex;
		final boolean onlyUpdateIndex = futureUpdate;

		chartView.post(new Runnable() {
			@Override
			public void run() {
				ChartDataUtil.calTiData(priceData, config.getUpTiParams(),priceData.getTiDataMap());
				ChartDataUtil.calTiData(priceData, config.getDownTiParams(),priceData.getTiDataMap());

				chartListener.updateChartData(config, index, onlyUpdateIndex);
			}
		});

	}

	@Override
	public void _refresh(List<QuoteItem> params) {
		if (params.size() <= 0) {
			return;
		}

		ChartSettings chartSettings = chartModel;
		// While LibUiUtils.fieldCountMap is still empty, the model's code and interval are passed
		// to reformToRealFieldID before any struct is matched.
		if (chartSettings != null && LibUiUtils.fieldCountMap.isEmpty()) {
			ArrayList<String> fromCodes = new ArrayList<String>(1);
			ArrayList<String> fromIntervals = new ArrayList<String>(1);
			fromCodes.add(chartSettings.getCode());
			fromIntervals.add(chartSettings.getInterval());
			LibUiUtils.reformToRealFieldID(fromIntervals, false, fromCodes);
		}
		if (chartSettings.quoteStruct != null) {
			chartSettings.quoteStruct._refreshData(params);
		}
		for (QuoteItem item : params) {
			if (item instanceof QuoteQueue) {
				List<QuoteStruct> structs;
				QuoteQueue queue = (QuoteQueue) item;
				if (queue.size() > 0) {
					structs = ((QuoteQueue) item).getQueue();
				} else {
					continue;
				}
				for (QuoteStruct struct : structs) {
					String code = struct.getCode();
					if (code != null && code.equals(chartSettings.getCode())) {
						Map<String, Object> fieldValues = struct.getFieldValueMap();
						try {
							// Only structs that carry a value under the current interval's key
							// update the chart; the model's lock is held while the data is checked
							// and either merged or queued.
							if (fieldValues.get(chartSettings.getInterval()) != null) {
								final ChartSettings tmpChartSettings = chartSettings;
								synchronized (chartSettings) {
									// Queue updates that arrive before the chart data is loaded
									if (tmpChartSettings.getChartData() != null) {
										updateDataForChart(code, fieldValues, tmpChartSettings, true, false);
									} else {
										tmpChartSettings.pendingCodes.add(fieldValues);
									}
								}
							}
						} catch (Exception e) {
							// An error in one struct is printed, and the loop goes on with the
							// next struct.
							e.printStackTrace();
						}
					}
				}
			}
		}
		// Called once after all items, not once per matching struct.
		BatchQuoteProcessor.refreshScreen();
	}

	@Override
	public void _refreshUI(Message message) {
		if(message.what == PENDING_QUOTE_CHANGE) {
			String quote = (String) message.obj;
			if(quote == null) {
				quote = "";
			}
			nameTv.setText(quote);
		}
	}

	/**
	 * Each step turns the old and new pixel positions into axis values and shifts the range by
	 * their difference: moving from 100 to 103 gives delta 3, so 40..90 becomes 37..87; with 0..50
	 * and the same delta, delta is cut to 1 and the range becomes -1..49.
	 */
	public void computeScroll() {
		ChartRenderer chartView = this.chartView;
		if (scroller == null || chartView == null || chartListener == null) {
			return;
		}
		if(chartView.xAxis == null){
			return;
		}
		if (scroller.computeScrollOffset()) {
			int oldX = lastScrollX;
			int newX = scroller.getCurrX();
			double oldTime = chartView.xAxis.toValue(oldX).doubleValue();
			double newTime = chartView.xAxis.toValue(newX).doubleValue();
			double delta = newTime - oldTime;
			double[] range = chartView.xAxis.getValueRange();
			// Clamp the fling so the visible range stays within the data
			if ((range[0] - delta) < -1) {
				delta = range[0] + 1;
			} else if ((range[1] - delta) > chartView.getItemCount()) {
				delta = range[1] - chartView.getItemCount();
			}
			chartListener.updateXRange(range[0] - delta, range[1] - delta);
			lastScrollX = newX;
		}
	}

	boolean codeChangedBySearch = false;
	private String listSeparator = ",";


	/**
	 * Applies only when LibUiUtils.useDynamicToken is set and the code is non-empty, and each
	 * market has its own switch: SH. codes, SZ.0 and SZ.3 codes, US codes, and all other codes
	 * under the HK switch; other SZ. codes return false.
	 */
	public boolean needSendOrRemoveTcp(String code, ReqTypeOfChart type) {
		if (LibUiUtils.useDynamicToken && !TextUtils.isEmpty(code)) {
			if (code.startsWith("SH.")) {
				boolean sh = ConfigurationUtils.isShQuoteTypeSs();
				if (sh) {
					return true;
				}
			} else if (code.startsWith("SZ.0") || code.startsWith("SZ.3")) {
				boolean sz = ConfigurationUtils.isSzQuoteTypeSs();
				if (sz) {
					return true;
				}
			} else if (ChartDataUtil.isUSStockIndex(code)) {
				boolean us = ConfigurationUtils.isUSQuoteTypeSs();
				if (us) {
					return true;
				}
			} else {
				boolean hk = ConfigurationUtils.isHkQuoteTypeSs();
				if (hk) {
					// Futures need the futures streaming right; other codes exclude CSI and SZSE indexes
					boolean allowed = ReqTypeOfChart.Future != type ? !(code.startsWith("CSI.") || code.startsWith("SZSE.")) : LoginManager.isFutureSsRight();
					if (allowed) {
						return true;
					}
				}
			}
		}
		return false;
	}
	String chartKey;

	/**
	 * Order matters here: the views are bound before the renderer exists, the model before
	 * setupListeners, and the style is applied before resizeViews.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		isFullLayout = true;
		// isFullLayout is set just above, so the inflate below picks the full layout and the OHLC
		// views of that layout are bound.
		symbols = new String[]{"37", "43", "18", "indexJson", "17", "65","75","87_US"};
		loaded = false;
		paused = false;
		LibUiUtils.loadingFlag = false;
		searchPopup = null;
		SettingLibHelper.changeLanOnly(LibUiUtils.appContext, SettingLibHelper.globalLan);

		View rootView = inflater.inflate(!isFullLayout ?LayoutIds.com_talrotia_chart_main_prot:LayoutIds.com_talrotia_chart_main, container,false);
		rootView2 = rootView;

		bindViews(rootView);
		menuLayout = rootView.findViewById(ViewIds.chart_menu_ly);

		scroller = new Scroller(LibUiUtils.appContext);

		// Reads both control backgrounds from the current activity's theme, and the TypedArray is
		// recycled at once after the two reads.
		int[] attrs = new int[] { AttrIds.com_talrotia_chart_control_bg_active, AttrIds.com_talrotia_chart_control_bg };
		TypedArray typedArray = LibUiUtils.currentActivity.obtainStyledAttributes(attrs);

		controlBgActive = typedArray.getColor(0, 0xFF0000FF);
		controlBg = typedArray.getColor(1, 0xFF0000FF);
		typedArray.recycle();
		mainShapeLy = rootView2.findViewById(ViewIds.main_shape_ly);
		tsiLy = rootView2.findViewById(ViewIds.tsi_ly);
		chartSurface = (SurfaceView) rootView.findViewById(ViewIds.chartView);
		codeTv = (TextView) rootView.findViewById(ViewIds.codeTv);
		nameTv = (TextView) rootView.findViewById(ViewIds.nameTv);
		colorTv = (TextView) rootView.findViewById(ViewIds.color);
		nameLayout = rootView.findViewById(ViewIds.name_ly);
		deleteIcon = rootView.findViewById(ViewIds.delete_icon);
		mainShapeTv = (TextView) rootView.findViewById(ViewIds.mainShpaeTv);
		tisTv = (TextView) rootView.findViewById(ViewIds.tisTv);
		mainShapeNameTv = (TextView) rootView.findViewById(ViewIds.mainShpaeTv_name);
		colorNameTv = (TextView) rootView.findViewById(ViewIds.color_name);
		tisNameTv = (TextView) rootView.findViewById(ViewIds.tisTv_name);
		refreshIcon = (ImageView) rootView.findViewById(ViewIds.refreshTv);
		closeIcon = (ImageView) rootView.findViewById(ViewIds.close_chart);
		searchIcon = (ImageView) rootView.findViewById(ViewIds.search_icon);

		if(isFullLayout){
			openValueTv = (LibTransTextView) rootView2.findViewById(ViewIds.open);
			highValueTv  = (LibTransTextView) rootView2.findViewById(ViewIds.high);
			lowValueTv  = (LibTransTextView) rootView2.findViewById(ViewIds.low);
			closeValueTv  = (LibTransTextView) rootView2.findViewById(ViewIds.close);
			showTimeTv  = (LibTransTextView) rootView2.findViewById(ViewIds.show_time);
			ohlcLayout =   rootView2.findViewById(ViewIds.ohlc_layout);
		}
		else
		{
			ohlcProtLayout = rootView.findViewById(ViewIds.ohlc_prot);
			highNameTv = (LibTransTextView) rootView.findViewById(ViewIds.high_name);
			lowNameTv = (LibTransTextView) rootView.findViewById(ViewIds.low_name);
			openNameTv = (LibTransTextView) rootView.findViewById(ViewIds.open_name);
			closeNameTv = (LibTransTextView) rootView.findViewById(ViewIds.close_name);
			highNameTv.setText(LibUiUtils.getString(StringIds.com_talrotia_fid_high_short) + ":");
			lowNameTv.setText(LibUiUtils.getString(StringIds.com_talrotia_fid_low_short) + ":");
			openNameTv.setText(LibUiUtils.getString(StringIds.com_talrotia_fid_open_short) + ":");
			closeNameTv.setText(LibUiUtils.getString(StringIds.com_talrotia_fid_close_short) + ":");
			highTv = (LibTransTextView) rootView.findViewById(ViewIds.high);
			lowTv = (LibTransTextView) rootView.findViewById(ViewIds.low);
			openTv = (LibTransTextView) rootView.findViewById(ViewIds.open);
			closeTv = (LibTransTextView) rootView.findViewById(ViewIds.close);
			timeTv = (LibTransTextView) rootView.findViewById(ViewIds.time);
		}
		colorLayout = rootView.findViewById(ViewIds.color_ly);

		setDeleteIconVisible(false);


		// The model starts with empty indicator lists, and the renderer is given these lists;
		// loadSettings fills them later through readConfig.
		chartModel = new ChartSettings();
		chartModel.setUpTiParams(new ArrayList<TiParameter>(1));
		chartModel.setDownTiParams(new ArrayList<TiParameter>(4));

		chartView = new ChartRenderer(this);
		chartView.setTiList(chartModel.getUpTiParams(), chartModel.getDownTiParams());
		initQuoteView(rootView);
		chartView.init(chartSurface);

		// Gives ChartColorStyle its preferences before any style is saved by the color toggle.
		ChartColorStyle.prefs = LibUiUtils.appContext.getSharedPreferences("Chart", Context.MODE_PRIVATE);

		// Font sizes wait until scaleHelper has measured the root view, then use the global resize
		// and scale factors, so the info text is 11 times their product.
		scaleHelper.scheduleMeasureByViewOnce(rootView, new Runnable() {
			@Override
			public void run() {
				chartView.setInfoFontSize((11.f * LibUiUtils.getResize()) * LibUiUtils.scaleFactor);
				chartView.setXAxisFontSize((10.f * LibUiUtils.getResize()) * LibUiUtils.scaleFactor);
				chartView.setYAxisFontSize((11.f * LibUiUtils.getResize()) * LibUiUtils.scaleFactor);
			}
		});
		setupListeners();

		if (LibUiUtils.getAppStatus() != null) {
			LibUiUtils.getAppStatus().initCCOGTCP();
		}
		// The starting style follows the app background: WHITE selects style 1, and any other
		// value selects style 0.
		if (SettingLibHelper.bgColor == SettingLibHelper.WHITE) {
			ChartColorStyle.styleId = 1;
		} else {
			ChartColorStyle.styleId = 0;
		}

		applyColorScheme(ChartColorStyle.styleId);
		chartView.setStyle(ChartColorStyle.getCur());
		if(!isFullLayout){
			applyHighlightColors(ChartColorStyle.styleId);
		}
		if (chartModel.quoteStruct != null) {
			chartModel.quoteStruct.setColor(ChartColorStyle.styleId);
		}
		resizeViews(rootView);
		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (chartView != null) {
			chartView.destory();
		}
		if (settingPopup != null) {
			settingPopup.dismiss();
			settingPopup = null;
		}
		if (LibUiUtils.getBaseSelectedFragment() == null ||
				LibUiUtils.getBaseSelectedFragment().getClass().getName().equals(getClass().getName())
				) {
			LibUiUtils.setBaseSelectedFragment(null);
		}
		if (LibUiUtils.getAppStatus() != null) {
			LibUiUtils.getAppStatus().closeCCOGTCP();
		}

	}


	@Override
	public void onFinishSearchCode(String code, ReqTypeOfChart reqType) {
		currentCode = code;
		codeChangedBySearch = true;
		resolveProsticCode(code, reqType);
		if (ChartCommand.ReqTypeOfChart.Future.equals(reqType)) {
			code = ChartCommand.change108ToMonth(code);
		}
		chartListener.changeCode(code, reqType);
	}

	@Override
	public void onPause() {
		super.onPause();
		paused = true;
		if (chartModel.quoteStruct != null) {
			chartModel.quoteStruct.removeRequest();
		}
		unsubscribeData(chartModel);
		if (searchPopup != null && searchPopup.isShowing()) {
			searchPopup.hideSoftKeyboard();
		}
		if (settingPopup != null) {
			settingPopup.dismiss();
		}


	}

	@Override
	public void onResume() {
		LibUiUtils.setBaseSelectedFragment(this);
		if (!isHidden()) {
			LibUiUtils.primaryFragment = this;
			Logger.debug("BaseFragment", this + "   CommonUtils.currentMainFragment ");

		}
        Bundle bundle=getArguments();

		SettingLibHelper.changeLanOnly(LibUiUtils.appContext, SettingLibHelper.globalLan);

		super.onResume();
		paused = false;
					// The first resume loads through the arguments; later resumes only refresh
					// with the settings already in the model.
					if (loaded) {
						refreshAll();
					} else {
						startLoadThread(bundle);
					}

	}

	@Override
	public void onSearchChanged(String newSearchText) {
		codeTv.setText(newSearchText);
	}

	@Override
	public void onStart() {
		super.onStart();
		Logger.debug("BaseFragment", this + "   onStart");
		SettingLibHelper.changeLanOnly(LibUiUtils.appContext, SettingLibHelper.globalLan);
	}

	@Override
	public void onStop() {

		super.onStop();
	}

	protected void readConfig(String tiParamKey, List<String> lists) {

		chartModel.getUpTiParams().add(TiParameterUtil.getTiParameterByKey(tiParamKey,tiConfig));
		List<TiParameter> downTiList = chartModel.getDownTiParams();
		if( lists.size() != 0){
			for (String s : lists) {
				downTiList.add(TiParameterUtil.getTiParameterByKey(s,tiConfig));
			}
		}
		chartView.setTiList(chartModel.getUpTiParams(), chartModel.getDownTiParams());
	}

	@Override
	public void refresh() {
		chartListener.refresh();
	}

	@Override
	public void refreshBmpDataForCurPage() {
		super.refreshBmpDataForCurPage();
		loadThread = new Thread() {
			@Override
			public void run() {


				String[] symbols = ChartFragment.this.symbols;
				boolean allDataReady = true;
				boolean indexJsonReady = true;
				String hkSymbols = "";
				String usSymbols = "";

				// Missing keys such as 37 and 87_US give hkSymbols "37," and usSymbols "87,";
				// indexJson is never added to either list.
				for (String symbol : symbols) {
					if (!LibUiUtils.codeSet.contains(symbol)) {
						allDataReady = false;
						if("indexJson".equals(symbol)){
							indexJsonReady = false;
						}else {
							if(symbol.contains("_US")){
								usSymbols += symbol.replace("_US", "") + ",";
							}else {
								hkSymbols += symbol + ",";
							}
						}
					}
				}
				if (!allDataReady) {
					if (!TextUtils.isEmpty(hkSymbols)) {
						RequestApi.request108Data(null, hkSymbols);
					}
					if (!TextUtils.isEmpty(usSymbols)) {
						RequestApi.requestUS108Data(null, usSymbols);
					}
					if (!indexJsonReady) {
						Bmp108Manager.getBmpBrokerSender().requestIndexJsonData();
					}
					// Poll until the reference data has arrived or the fragment is paused
					allDataReady = isDataReady();
					while (!allDataReady && !paused) {
						try {
							// Checks every 500 ms; an interrupt is printed and the loop goes on.
							Thread.sleep(500);
							allDataReady = isDataReady();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
				// A pause before the data is ready ends the loop without a refresh; when ready,
				// timeInfo and the refresh run through handler.
				if(allDataReady){
					handler.post(new Runnable() {
						public void run() {
					if (ChartDataUtil.isMin(chartModel.getInterval())) {
						timeInfo = ChartDataUtil.getTimeInfo(chartModel.getCode());
					} else {
						timeInfo = null;
					}

					ChartFragment.this.refresh();
						}
							});
				}
			}
		};
		loadThread.start();
	}
	/**
	 * Passes the map to the quote struct only when a model and a quote struct exist.
	 */
	public void setTCPData(HashMap<String, String> map) {
		if (chartModel != null) {
			if (chartModel.quoteStruct != null) {
				chartModel.quoteStruct.applyLocalQuote(map);
			}
		}
	}

	/**
	 * The refresh icon shows only for codes that do not stream, and the name source depends on the
	 * market: US codes fetch a name and post it, stocks fetch one, and index and future names come
	 * from local lookups.
	 */
	protected void updateCodeAndNameTv(String code, ReqTypeOfChart reqType) {
		if (reqType == null) {
			reqType = ChartCommand.getTypeForChart(code);
		}

		if (!needSendOrRemoveTcp(code, reqType)) {
			refreshIcon.setVisibility(View.VISIBLE);
		} else {
			refreshIcon.setVisibility(View.GONE);
		}

		// For US codes, the name is the text in field "4" of each returned struct, posted to the
		// handler so the view is updated on its thread.
		if (ChartDataUtil.isUSStockIndex(code)) {
			codeTv.setText(StockCodeCache.getUSIBCode(code));
			RequestCommand.sendQuoteRequestBmpHandleBySelf(new RefreshContentLibFragment.DataCallback() {
				@Override
				public void handleTime(String[] timeStamp) {
				}

				@Override
				public void handleQuoteData(QuoteQueue queue) {
					if (queue != null) {
						List<QuoteStruct> structs = queue.getQueue();
						for(QuoteStruct quoteStruct : structs) {
							if(quoteStruct.getFieldValueMap().containsKey("4")) {
								final String usName = (String) quoteStruct.getFieldValueMap().get("4");
								handler.post(new Runnable() {
									@Override
									public void run() {
										nameTv.setText(usName);
									}
								});
							}
						}
					}
				}

				@Override
				public void errorResponse() {

				}
			}, ApiUrls.stockNameUrl, code, null, false);
		} else if (ReqTypeOfChart.Stock.equals(reqType)) {
			// The code is formatted with StringUtil.formatAShareAndHkCode and a width of 5, and
			// the name arrives through getNameData.
			codeTv.setText(StringUtil.formatAShareAndHkCode(code,5));
			RequestCommand.getNameData(new Response.Listener() {

				@Override
				public void onResponse(Object response) {
					List<String> name = (List<String>) response;
					List<String> result = RequestCommand.retrieveName(name);
					String tmpName = "";
					if (result.size() > 0) {
						tmpName = result.get(0);
					}
					// Only the text after the first pipe is kept, so A|B shows as B.
					if (tmpName.contains("|")) {
						tmpName = tmpName.substring(tmpName.indexOf("|")+1);
					}
					final String ttemName = tmpName;
					handler.post(new Runnable() {
						@Override
						public void run() {
							nameTv.setText(ttemName == null ? "" : ttemName);
						}
					});
				}
			}, code);
		} else if (ReqTypeOfChart.Index.equals(reqType)) {
			codeTv.setText(ChartCommand.getFutureDisplayCode(code));
			nameTv.setText(getIndexName(code));
		} else if (ReqTypeOfChart.Future.equals(reqType)) {
			codeTv.setText(ChartCommand.getFutureDisplayCode(code));
			nameTv.setText(ChartCommand.getFutureIndexName(code));
		}
	}

	/**
	 * In the futures row only the six minute buttons can be highlighted; in the normal row, every
	 * minute interval shares minutesTv, whose text changes to the chosen length.
	 */
	protected void updateIntervalTv(String interval) {
		Resources resouces = LibUiUtils.resources;
		if (chartModel.isNextMonthFut()) {
			lastFutureTv = selectedFutureTv;
			if (lastFutureTv != null) {
				lastFutureTv.setBottomlineText(false);
				lastFutureTv.setTextColor(inactiveColor);
			}
			// The previous futures button loses its underline and color before the new one is
			// chosen.
			if (ChartDataUtil.is1Min(interval)) {
				selectedFutureTv = minute1Tv;
			} else if (ChartDataUtil.is3Min(interval)) {
				selectedFutureTv = minute3Tv;
			} else if (ChartDataUtil.is5Min(interval)) {
				selectedFutureTv = minute5Tv;
			} else if (ChartDataUtil.is15Min(interval)) {
				selectedFutureTv = minute15Tv;
			} else if (ChartDataUtil.is30Min(interval)) {
				selectedFutureTv = minute30Tv;
			} else if (ChartDataUtil.is60Min(interval)) {
				selectedFutureTv = minute60Tv;
			}
			selectedFutureTv.setBottomlineText(true);
			selectedFutureTv.setTextColor(activeColor);
		} else {
			lastSelectedTv = selectedTv;
			if (lastSelectedTv != null) {
				lastSelectedTv.setBottomlineText(false);
				lastSelectedTv.setTextColor(inactiveColor);
			}

			// The minutes label goes back to its generic text first, so a day, week, month or year
			// choice does not leave an old minute length shown.
			minutesTv.setText(LibUiUtils.getString(StringIds.com_talrotia_chart_time_minutes));
			if (ChartDataUtil.is1Min(interval)) {
				selectedTv = minutesTv;
				selectedTv.setText(resouces.getString(StringIds.com_talrotia_chart_optIntervalMin_1));
			} else if (ChartDataUtil.is3Min(interval)) {
				selectedTv = minutesTv;
				selectedTv.setText(resouces.getString(StringIds.com_talrotia_chart_optIntervalMin_3));
			} else if (ChartDataUtil.is5Min(interval)) {
				selectedTv = minutesTv;
				selectedTv.setText(resouces.getString(StringIds.com_talrotia_chart_optIntervalMin_5));
			} else if (ChartDataUtil.is15Min(interval)) {
				selectedTv = minutesTv;
				selectedTv.setText(resouces.getString(StringIds.com_talrotia_chart_optIntervalMin_15));
			} else if (ChartDataUtil.is30Min(interval)) {
				selectedTv = minutesTv;
				selectedTv.setText(resouces.getString(StringIds.com_talrotia_chart_optIntervalMin_30));
			} else if (ChartDataUtil.is60Min(interval)) {
				selectedTv = minutesTv;
				selectedTv.setText(resouces.getString(StringIds.com_talrotia_chart_optIntervalMin_60));
			} else if (ChartDataUtil.isDay(interval)) {
				selectedTv = dayKTv;

			} else if (ChartDataUtil.isWeek(interval)) {
				selectedTv = weekKTv;
			} else if (ChartDataUtil.isMonth(interval)) {
				selectedTv = monthKTv;
			} else if (ChartDataUtil.isYear(interval)) {
				selectedTv = yearKTv;
			}
			if (selectedTv != null) {
				selectedTv.setBottomlineText(true);
				selectedTv.setTextColor(activeColor);
			}
		}
	}

	/**
	 * Reads the model's main shape, not the argument, so callers set it on chartModel first, as
	 * loadSettings and setMainShapeType do.
	 */
	protected void updateMainShapeTv(String mainShapeType) {
		Resources resources = LibUiUtils.resources;
		if ("Candle".equals(chartModel.getMainShape())) {
			mainShapeTv.setText(resources.getString(StringIds.com_talrotia_chart_optMainShapeCandle));
		} else if ("HighLow".equals(chartModel.getMainShape())) {
			mainShapeTv.setText(resources.getString(StringIds.com_talrotia_chart_optMainShapeHighLow));
		} else if ("Line".equals(chartModel.getMainShape())) {
			mainShapeTv.setText(resources.getString(StringIds.com_talrotia_chart_optMainShapeLine));
		} else if ("Area".equals(chartModel.getMainShape())) {
			mainShapeTv.setText(resources.getString(StringIds.com_talrotia_chart_optMainShapeArea));
		}
	}

	/**
	 * A null value shows as empty text; each value is colored by comparing it with preClose
	 * through LibUiUtils.getOHLCColor.
	 */
	public void updateOHLCInfo(Double open, Double high, Double low, Double close,
							   Double preClose, String time, DecimalFormat decimalFormat) {

		boolean isUsStock = ChartDataUtil.isUSStockIndex(chartModel.getCode());
		showTimeTv.setText(time);
		openValueTv.setText(open == null ? ""
				:(isUsStock ? LibUiUtils.formatUsPrice(open)
				: decimalFormat.format(open)));
		highValueTv.setText(high == null ? ""
				:(isUsStock ? LibUiUtils.formatUsPrice(high)
				: decimalFormat.format(high)));
		lowValueTv.setText(low == null ? ""
				: (isUsStock ? LibUiUtils.formatUsPrice(low)
				: decimalFormat.format(low)));
		closeValueTv.setText(close == null ? ""
				: (isUsStock ? LibUiUtils.formatUsPrice(close)
				: decimalFormat.format(close)));
		// The last argument, -1, is passed unchanged to getOHLCColor for all four values.
		openValueTv.setTextColor(LibUiUtils.getOHLCColor(open,preClose,-1));
		highValueTv.setTextColor(LibUiUtils.getOHLCColor(high,preClose,-1));
		lowValueTv.setTextColor(LibUiUtils.getOHLCColor(low,preClose,-1));
		closeValueTv.setTextColor(LibUiUtils.getOHLCColor(close,preClose,-1));
	}

	// Accessors for the chart's helper classes in this package (touch, load and request tasks).
	static LinearLayout getTimeLayout(ChartFragment fragment) {
		return fragment.timeLayout;
	}

	static View getOhlcLayout(ChartFragment fragment) {
		return fragment.ohlcLayout;
	}

	static String[] getSymbols(ChartFragment fragment) {
		return fragment.symbols;
	}

	/**
	 * Exposes the same check the polling loop in refreshBmpDataForCurPage uses.
	 */
	static boolean isSymbolsReady(ChartFragment fragment) {
		return fragment.isDataReady();
	}

	static boolean isPaused(ChartFragment fragment) {
		return fragment.paused;
	}

	/**
	 * Runs the full settings load, which ends by setting loaded and so enables the menus.
	 */
	static void loadSettingsFor(ChartFragment fragment, Bundle args) {
		fragment.loadSettings(args);
	}

	static void refreshChartFor(ChartFragment fragment) {
		fragment.refreshAll();
	}

	static void addVelocityMovementFor(ChartFragment fragment, MotionEvent event) {
		fragment.addVelocityMovement(event);
	}

	static void stopScrollFor(ChartFragment fragment) {
		fragment.stopScroll();
	}

	static VelocityTracker getVelocityTracker(ChartFragment fragment) {
		return fragment.velocityTracker;
	}

	static void setLastScrollX(ChartFragment fragment, int x) {
		fragment.lastScrollX = x;
	}

	static void recycleVelocityFor(ChartFragment fragment) {
		fragment.recycleVelocity();
	}

	/**
	 * Passes all arguments through to updateDataForChart, so the same rule applies: config must
	 * already hold chart data.
	 */
	static void updateChartDataFor(ChartFragment fragment, String code, Map fieldValues, ChartSettings config,
								   boolean fromQuote, boolean fromPending) {
		fragment.updateDataForChart(code, fieldValues, config, fromQuote, fromPending);
	}
}
