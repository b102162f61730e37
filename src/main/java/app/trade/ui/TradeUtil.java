package app.trade.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import app.resources.StringIds;

import com.talrotia.delta_asia.DeltaAsiaWebViewUrl;
import com.talrotia.library.android.util.AppUtil;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.android.util.LoginManager;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.component.TalrotiaCustomToast;
import com.talrotia.library.components.TradeMsgDialog;
import com.talrotia.library.external.utils.AuxiliaryUtil;
import com.talrotia.library.mq.quote.cnapp.QuoteUtils;

import app.session.ExchangeRates;

import app.talrotia.request.DesCipherUtil;
import app.talrotia.request.LibraryFacade;
import app.talrotia.request.Logger;

import app.core.TradeLoginManager;

import app.session.SessionState;

import app.trade.model.DefaultTickSizeTable;
import app.trade.model.TickSizeTable;

import app.talrotia.storage.PorDataStruct;

import app.stock2.StockCodeCache;

import app.resources3.LayoutIds;
import app.resources3.ViewIds;

import app.watchlist.WatchlistManager;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class TradeUtil
{

    public static double  minTick = (1.0D / Math.pow(10D, 2D));
    private static TradeMsgDialog progressDialog;
    private static TradeMsgDialog sessionExpiredDialog;
    private static TradeMsgDialog netErrorDialog;
    private static final NumberFormat remainderFormat = new DecimalFormat(".000");
    private static final TickSizeTable tickSizeTable = new TickSizeTable();
    private static Map dataMap = new HashMap();
    private static final NumberFormat amountFormat = new DecimalFormat("#,##0.00");
    private static final NumberFormat priceValueFormat = new DecimalFormat("#,###,##0.00");
    private static final NumberFormat groupedPriceFormat = new DecimalFormat("#,##0.000");
    private static final NumberFormat priceFormat = new DecimalFormat("#0.000");
    private static final NumberFormat qtyFormat = new DecimalFormat("#,###");
    private static final NumberFormat amountNoDecFormat = new DecimalFormat("#,##0");
    private static final SimpleDateFormat displayDateTimeFormat = new SimpleDateFormat("yyyy/MM/dd(EEE) hh:mm");
    private static final SimpleDateFormat storeDateTimeFormat = new SimpleDateFormat("yyyyMMddHHmmss");
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
    private static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
    public static boolean disclaimerShown = false;
    private static final NumberFormat sixDecimalFormat = new DecimalFormat("#0.000000");
    private static final NumberFormat moneyFormat = new DecimalFormat("#,##0.00");
    private static final NumberFormat twoDecimalFormat = new DecimalFormat("#0.00");
    private static final NumberFormat integerFormat = new DecimalFormat("#,###");
    private static final DefaultTickSizeTable defaultTickSizeTable = new DefaultTickSizeTable();
    private static int sequenceId = -1;
    private static String orderTimestamp = "";

    public TradeUtil()
    {
        super();
    }

    private static void closeDisclaimer()
    {
    }

    static void setSessionExpiredDialog(TradeMsgDialog tradeMsgDialog)
    {
        sessionExpiredDialog = tradeMsgDialog;
    }

    /**
     * The sequence is persisted before the timestamp is taken, so each new order gets the next id,
     * 1 to 99999, even across restarts. commit() writes synchronously.
     */
    public static void clickNewOrderButtonHandle()
    {
        SharedPreferences sp = AuxiliaryUtil.getGlobalContext().getSharedPreferences("sequenceID", Context.MODE_PRIVATE);
        int sequenceID = sp.getInt("sequenceID", 0);
        // the sequence wraps back to 0 after 99999
        sequenceId = sequenceID >= 99999 ? 0 : (sequenceID + 1);
        sp.edit().putInt("sequenceID", sequenceId).commit();
        orderTimestamp = String.valueOf(System.currentTimeMillis());
    }

    public static void dismissessionExpiredDialog()
    {
        if (sessionExpiredDialog != null && sessionExpiredDialog.isShowing())
        {
            sessionExpiredDialog.dismiss();
            sessionExpiredDialog = null;
        }
    }

    public static void dissmissProgressDiog()
    {
        if (progressDialog != null && progressDialog.isShowing())
        {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    public static String forMatParam(List<String> list)
    {
        StringBuffer stringbuffer = new StringBuffer();
        if (list != null && list.size() > 0)
        {
            // Every element except the last is followed by "|", so ["a","b","c"] becomes "a|b|c".
            // A null or empty list gives "".
            for (int i = 0; i < list.size() - 1; i++)
            {
                stringbuffer.append(list.get(i)).append("|");
            }

            stringbuffer.append(list.get(-1 + list.size()));
        }
        return stringbuffer.toString();
    }

    public static String formatCode(String code, int width)
    {
        if (code != null && !code.equals("") && !code.equals("-"))
        {
            try
            {
                // Only strings that parse as an int are padded; any other text is returned as is.
                // Example: "5" with width 5 becomes "00005".
                Integer.valueOf(code);
            }
            catch (NumberFormatException nfe)
            {
                return code;
            }
            int length = code.length();
            String padded;
            // This branch is never reached, because empty input already returned "" above.
            if (length == 0)
            {
                padded = "";
            } else
            {
                for (int i = 0; i < width - length; i++)
                {
                    code = (new StringBuilder("0")).append(code).toString();
                }

                padded = code;
            }
            return padded;
        } else
        {
            return "";
        }
    }

    public static String formatMillisToDate(long millis)
    {
        if (millis <= 0L)
        {
            return "";
        } else
        {
            SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            // The output is always rendered in GMT+08:00, whatever the device time zone is. Zero
            // and negative millis give "".
            simpledateformat.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(millis);
            return simpledateformat.format(calendar.getTime());
        }
    }

    public static double getASharePriceDown(double step, double price)
    {
        // Prices at or below 0.01 are clamped to 0.01, so stepping down never yields zero or a
        // negative price.
        if (price <= 0.01D)
        {
            return 0.01D;
        }
        BigDecimal exactPrice = new BigDecimal(Double.toString(price));
        BigDecimal exactStep = new BigDecimal(Double.toString(step));
        // The step is converted through Double.toString so BigDecimal works on the printed
        // decimal; 2.35 becomes 2.35 rather than its long binary expansion, and the remainder
        // comes out exact.
        BigDecimal rawRemainder = exactPrice.remainder(exactStep);
        BigDecimal remainder;
        // a remainder that prints like a full step counts as no remainder
        if (remainderFormat.format(rawRemainder.doubleValue()).equals(remainderFormat.format(step)))
            remainder = new BigDecimal("0.0");
        else
            remainder = rawRemainder;
        // Off-step prices snap down to the step below; on-step prices move one full step down.
        // Example: step 0.01, price 2.357 gives 2.35, while 2.35 gives 2.34.
        if (remainder.compareTo(BigDecimal.ZERO) != 0)
        {
            return exactPrice.subtract(remainder).doubleValue();
        } else
        {
            return exactPrice.subtract(exactStep).doubleValue();
        }
    }

    /**
     * There is no lower clamp here, and a zero step makes BigDecimal.remainder throw
     * ArithmeticException.
     */
    public static double getASharePriceUp(double step, double price)
    {
        BigDecimal exactPrice = new BigDecimal(Double.toString(price));
        BigDecimal exactStep = new BigDecimal(Double.toString(step));
        BigDecimal rawRemainder = exactPrice.remainder(exactStep);
        BigDecimal base;
        if (remainderFormat.format(rawRemainder.doubleValue()).equals(remainderFormat.format(step)))
            base = new BigDecimal("0.0");
        else
            base = rawRemainder;
        // A zero remainder means the price is already on a step and is kept as the base; otherwise
        // the base is snapped down to the step below. The step is added to the base either way.
        // Example: step 0.01, 2.357 gives 2.36, and 2.35 gives 2.36.
        if (remainderFormat.format(base.doubleValue()).equals(".000"))
            base = exactPrice;
        else
            base = exactPrice.subtract(base);
        return base.add(exactStep).doubleValue();
    }

    public static String getEttDomainKey()
    {
        return LibUiUtils.getString(StringIds.ett_domain_key);
    }

    public static String getEttDomainUrl()
    {
        return LibUiUtils.getString(StringIds.ett_domain_url);
    }

    public static String getFormattedAmountMoney(double amount)
    {
        return amountFormat.format(amount);
    }

    public static String getFormattedAmountMoney(String amount)
    {
        return amountFormat.format(parseDouble(amount, 0.0D));
    }

    public static String getFormattedAmountMoneyNoDec(double amount)
    {
        return amountNoDecFormat.format(amount);
    }

    public static String getFormattedPrice(double price)
    {
        return priceFormat.format(price);
    }

    public static String getFormattedQty(double qty)
    {
        return qtyFormat.format(qty);
    }

    public static String getFormattedQty(int qty)
    {
        return qtyFormat.format(qty);
    }

    /**
     * Input is expected to be yyyyMMdd... and the output is "MM-dd". Input shorter than 8
     * characters throws StringIndexOutOfBoundsException.
     */
    public static String getHistDateFromStoreDate(String date)
    {
        StringBuffer stringbuffer;
        if (!isEmpty(date))
        {
            stringbuffer = (new StringBuffer()).append(date.substring(4, 6)).append("-");
            date = stringbuffer.append(date.substring(6, 8)).toString();
        } else
        {
            date = "";
        }
        return date;
    }

    /**
     * Replaces each \\uXXXX escape in s with its character, e.g. "\\u4e0a\\u6d77" becomes the two
     * characters it names; other text is kept. Null gives null.
     */
    public static String turnUnicode(String s)
    {
        if (s == null)
            return null;
        StringBuilder sb = new StringBuilder(s.length());
        int i = 0;
        while (i < s.length())
        {
            if (s.startsWith("\\u", i) && i + 6 <= s.length())
            {
                try
                {
                    sb.append((char) Integer.parseInt(s.substring(i + 2, i + 6), 16));
                    i += 6;
                    continue;
                }
                catch (NumberFormatException e)
                {
                    // not an escape: kept as written
                }
            }
            sb.append(s.charAt(i));
            i++;
        }
        return sb.toString();
    }

    public static HashMap<String, String> getJSONData(String s1)
    {
        HashMap<String, String> hashmap = new HashMap<String, String>();
        try
        {
            try
            {
                try
                {
                    // Input is URL-decoded before parsing, so a literal '+' in the JSON turns into
                    // a space.
                    s1 = URLDecoder.decode(s1, "UTF-8");
                }
                catch (UnsupportedEncodingException unsupportedencodingexception)
                {
                    unsupportedencodingexception.printStackTrace();
                }
                JSONObject jsonobject = new JSONObject(s1);
                Iterator iterator = jsonobject.keys();
                do
                {
                    if (!iterator.hasNext())
                        break;
                    s1 = (String)iterator.next();
                    // getString converts non-string values to text. Any JSON error returns only
                    // the entries collected so far, which may be none.
                    hashmap.put(s1, jsonobject.getString(s1));
                } while (true);
            }
            catch (JSONException jsonexception)
            {
                if (Log.isLoggable("TradeUtil", Log.ERROR))
                {
                    Logger.error("TradeUtil", (new StringBuilder("JSONException:")).append(jsonexception.getMessage()).toString());
                }
            }
        }
        catch (Exception exception)
        {
        }
        return hashmap;
    }

    public static double getPriceDown(int spreadType, double price)
    {
        // Both maps are keyed by the spread table number written as a string, so an int key would
        // not match.
        List list = (List)StockCodeCache.spreadKeyMap.get((new StringBuilder()).append(spreadType).append("").toString());
        Double sk;
        // The spread key with direction -1 selects the band used for stepping down. With no band
        // the price is returned unchanged.
        if ((sk = StockCodeCache.getSpreadKey(list, price, -1)) == null)
        {
            return price;
        }
         
        Map map = (Map)StockCodeCache.spreadPriceMap.get((new StringBuilder()).append(spreadType).append("").toString());
        Double step;
        if (map != null)
            step =(Double)map.get(sk);
        else
            step = null;
        // A missing or zero step in the band returns the spread key itself, so the price jumps to
        // the band edge instead of moving by a step.
        if (step == null || step.doubleValue() == 0.0D)
        {
            return sk.doubleValue();
        } else
        {
            BigDecimal exactPrice;
            BigDecimal exactStep;
            BigDecimal remainder;
            exactPrice = new BigDecimal(Double.toString(price));
            exactStep = new BigDecimal(Double.toString(step.doubleValue()));
            BigDecimal rawRemainder = exactPrice.remainder(exactStep);
            if (remainderFormat.format(rawRemainder.doubleValue()).equals(remainderFormat.format(step)))
                remainder = new BigDecimal("0.0");
            else
                remainder = rawRemainder;
            if (remainder.compareTo(BigDecimal.ZERO) != 0)
                return exactPrice.subtract(remainder).doubleValue();
            else
                return exactPrice.subtract(exactStep).doubleValue();
        }
    }

    public static double getPriceUp(int spreadType, double price)
    {
        List list = (List)StockCodeCache.spreadKeyMap.get((new StringBuilder()).append(spreadType).append("").toString());
        // The lookup runs twice with the same arguments: once as a guard, and once to obtain the
        // key.
        if (StockCodeCache.getSpreadKey(list, price, 1) == null)
        	return price;
        Double sk = StockCodeCache.getSpreadKey(list, price, 1);
        
        Double step;
        Map map = (Map)StockCodeCache.spreadPriceMap.get((new StringBuilder()).append(spreadType).append("").toString());
        if (map != null)
            step = (Double)map.get(sk);
        else
            step = null;
        if (step == null || step.doubleValue() == 0.0D)
        {
            return sk.doubleValue();
        } else
        {
            BigDecimal exactPrice = new BigDecimal(Double.toString(price));
            BigDecimal exactStep = new BigDecimal(Double.toString(step.doubleValue()));
            BigDecimal rawRemainder = exactPrice.remainder(exactStep);
            BigDecimal base;
            if (remainderFormat.format(rawRemainder.doubleValue()).equals(remainderFormat.format(step)))
                base = new BigDecimal("0.0");
            else
                base = rawRemainder;
            // This uses the same snap-then-add rule as getASharePriceUp, with the band's own step
            // in place of a fixed one.
            if (remainderFormat.format(base.doubleValue()).equals(".000"))
                base = exactPrice;
            else
                base = exactPrice.subtract(base);
            return base.add(exactStep).doubleValue();
        }
    }

    public static String getPriceValue(Double price)
    {
        String text = "--";
        if (price != null){
            try{
                text = priceValueFormat.format(price);
            }catch (NumberFormatException ex){
                ex.printStackTrace();
            }
        }
        return text;
    }

    /**
     * A lot size of zero or less returns the quantity unchanged, and a quantity of zero or less
     * gives 0. Example: lot 100, quantity 250 gives 200, and quantity 200 gives 100; the result
     * can reach 0.
     */
    public static int getQtyDown(int qty, int lotSize)
    {
        int lowerQty;
        if (lotSize <= 0)
            return qty;
        if (qty <= 0){
            return 0;
        }            
        int remainder = qty % lotSize;
        if (remainder != 0)
            lowerQty = qty - remainder;
        else
            lowerQty = qty - lotSize;
        return lowerQty;
    }

    /**
     * Quantities snap down to a whole lot and then add one lot. Example: lot 100, quantity 250
     * gives 300, and quantity 0 gives 100. Negative quantities give 0.
     */
    public static int getQtyUp(int qty, int lotSize)
    {
        if (lotSize <= 0)
            return qty;
        if (qty < 0){
            return 0;
        }            
       
        int remainder = qty % lotSize;
        int base;
        if (remainder != 0)
            base = qty - remainder;
        else
            base = qty;
        return base + lotSize;
    }

    /**
     * Input is expected as yyyyMMddHHmm... and becomes "yyyy-MM-dd HH:mm". It needs at least 12
     * characters.
     */
    public static String getUIDatetimeFromStoreDatetime(String datetime)
    {
        StringBuffer stringbuffer;
        StringBuffer stringbuffer1;
        StringBuffer stringbuffer2;
        StringBuffer stringbuffer3;
        if (!isEmpty(datetime))
        {
            stringbuffer = (new StringBuffer()).append(datetime.substring(0, 4)).append("-");
            stringbuffer1 = stringbuffer.append(datetime.substring(4, 6)).append("-");
            stringbuffer2 = stringbuffer1.append(datetime.substring(6, 8)).append(" ");
            stringbuffer3 = stringbuffer2.append(datetime.substring(8, 10)).append(":");
            datetime = stringbuffer3.append(datetime.substring(10, 12)).toString();
        } else
        {
            datetime = "";
        }
        return datetime;
    }

    /**
     * Only the time part of a yyyyMMddHHmmss string is kept, giving "HH:mm:ss". It needs at least
     * 14 characters.
     */
    public static String getUIDatetimeFromStoretime(String datetime)
    {
        StringBuilder stringbuilder;
        if (!isEmpty(datetime))
        {
            stringbuilder = (new StringBuilder()).append(datetime.substring(8, 10)).append(":");
            stringbuilder = stringbuilder.append(datetime.substring(10, 12)).append(":");
            datetime = stringbuilder.append(datetime.substring(12, 14)).toString();
        } else
        {
            datetime = "";
        }
        return datetime;
    }

    public static String getUSIBCode(String code)
    {
        if (TextUtils.isEmpty(code))
        {
            code = "";
        } else
        {
            String ibCode;
            if (StockCodeCache.getUsMsIbMap() != null)
                ibCode = (String)StockCodeCache.getUsMsIbMap().get(code);
            else
                ibCode = null;
            if (ibCode == null)
                ibCode = code.replaceFirst("US.", "");
            return ibCode;
        }
        return code;
    }

    public static double getUSPriceDown(double price)
    {
        double step;
        // Prices at or below 0.001 are clamped to 0.001.
        if (price <= 0.001D)
        {
            return 0.001D;
        }
        // The price band is chosen by the current price. Stepping down uses a 0.001 step up to and
        // including 1.0, and a 0.01 step above it. Example: 1.0 gives 0.999, and 1.005 gives 1.0.
        if (price <= 1.0D)
            step = 0.001D;
        else
            step = 0.01D;
        BigDecimal exactPrice = new BigDecimal(Double.toString(price));
        BigDecimal exactStep = new BigDecimal(Double.toString(step));
        BigDecimal rawRemainder = exactPrice.remainder(exactStep);
        BigDecimal remainder;
        if (remainderFormat.format(rawRemainder.doubleValue()).equals(remainderFormat.format(step)))
            remainder = new BigDecimal("0.0");
        else
            remainder = rawRemainder;
        if (remainder.compareTo(BigDecimal.ZERO) != 0)
            return exactPrice.subtract(remainder).doubleValue();
        else
            return exactPrice.subtract(exactStep).doubleValue();
    }

    public static double getUSPriceUp(double price)
    {
        double step;

        // Stepping up uses a 0.001 step only below 1.0, so 1.0 itself steps by 0.01 to 1.01. This
        // boundary differs from the one in getUSPriceDown.
        if (price < 1.0D)
            step = 0.001D;
        else
            step = 0.01D;

        BigDecimal exactPrice = new BigDecimal(Double.toString(price));
        BigDecimal exactStep = new BigDecimal(Double.toString(step));
        BigDecimal rawRemainder = exactPrice.remainder(exactStep);
        BigDecimal base;
        if (remainderFormat.format(rawRemainder.doubleValue()).equals(remainderFormat.format(step)))
            base = new BigDecimal("0.0");
        else
            base = rawRemainder;
        if (remainderFormat.format(base.doubleValue()).equals(".000"))
            base = exactPrice;
        else
            base = exactPrice.subtract(base);
        return base.add(exactStep).doubleValue();
    }

    /**
     * Unknown currencies, null rates or an empty code all fall back to a rate of 1.0, which treats
     * the value as already in HKD.
     */
    public static Double getValueInHkd(ExchangeRates exchangeRates, String currency)
    {
        double rate = 1.0D;
        if (exchangeRates != null && !TextUtils.isEmpty(currency))
        {
            if ("USD".equalsIgnoreCase(currency))
                rate = exchangeRates.getUsdHkd();
            else
                if ("CNY".equalsIgnoreCase(currency))
                    rate = exchangeRates.getCnyHkd();
                else
                    if ("JPY".equalsIgnoreCase(currency))
                        rate = exchangeRates.getJpyHkd();
                    else
                        if ("EUR".equalsIgnoreCase(currency))
                            rate = exchangeRates.getEurHkd();
                        else
                            if ("GBP".equalsIgnoreCase(currency))
                                rate = exchangeRates.getGbpHkd();
                            else
                                if ("AUD".equalsIgnoreCase(currency))
                                    rate = exchangeRates.getAudHkd();
        } else
        {
            rate = 1.0D;
        }
        return Double.valueOf(rate);
    }

    public static boolean isEmpty(String text)
    {
        return AuxiliaryUtil.isEmpty(text);
    }

    /**
     * text must not be null. Only the first and last characters are checked.
     */
    public static boolean isJSON(String text)
    {
        return text.startsWith("{") && text.endsWith("}");
    }

    public static boolean isValidPrice(int spreadType, double price)
    {
        // A price below 0.01 is never valid, and neither is one whose table, band or step is
        // missing or zero.
        if (price < 0.01D){
            return false;
        }

        Map map;
        Double spreadKey;
        Double step;
        BigDecimal remainder;

        List list = (List)StockCodeCache.spreadKeyMap.get((new StringBuilder()).append(spreadType)
                .append("").toString());
        if (list == null){
            return false;
        }

        spreadKey = StockCodeCache.getSpreadKey(list, price, 0);
        map = (Map)StockCodeCache.spreadPriceMap.get((new StringBuilder()).append(spreadType).append("").toString());
        if (map != null)
            step = (Double)map.get(spreadKey);
        else
            step = null;
        if (step == null || step.doubleValue() == 0.0D){
            return false;
        }

        // A price below the first spread key is rejected, which assumes the key list is sorted
        // ascending.
        if (price < ((Double)list.get(0)).doubleValue()){
            return false;
        }

        BigDecimal exactPrice = new BigDecimal(Double.toString(price));
        BigDecimal exactStep = new BigDecimal(Double.toString(step.doubleValue()));
        new BigDecimal(0);

        // the price is valid when its distance from the spread key is a whole number of steps
        BigDecimal rawRemainder = exactPrice.subtract(new BigDecimal(Double.toString(spreadKey.doubleValue()))).remainder(exactStep);
        if (remainderFormat.format(rawRemainder.doubleValue()).equals(remainderFormat.format(step)))
            remainder = new BigDecimal("0.0");
        else
            remainder = rawRemainder;
        // The price is valid only when the remainder is exactly zero after the three-decimal
        // tolerance above.
        if (remainder.doubleValue() == 0.0D)
            return true;
        else
            return false;

    }

    /**
     * A positive quantity passes whenever the lot size is zero or less, and that case is only
     * logged. Otherwise the quantity must be a whole multiple of the lot.
     */
    public static boolean isValidQty(int qty, int lotSize)
    {
        boolean flag = false;
        if (qty > 0) {
            if (lotSize <= 0) {
                if (Log.isLoggable("TradeUtil", Log.ERROR)) {
                    Logger.error("TradeUtil", (new StringBuilder("isValidQty: Invalid lot size:")).append(lotSize).toString());
                }
                flag = true;
            }
            else if(qty % lotSize == 0)
            {
                flag = true;
            }
        }
        return flag;
    }

    public static void openNewOrderWindow(String bidAsk, double price, String stockCode, boolean flag)
    {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("STOCK_CODE", stockCode);
        bundle.putString("BID_ASK", bidAsk);
        bundle.putBoolean("SET_NOMINAL_PRICE", false);
        bundle.putDouble("PRICE", price);
        bundle.putInt("QTY", 0);
        bundle.putString("ORDER_ACTION", "N");
        bundle.putInt("SRC", 2001);
        bundle.putInt("NEED_JUMPTO", 4);
        intent.putExtras(bundle);
        if (LibraryFacade.isLoginOn())
        {
            AppUtil.notificationBundle = bundle;
            AppUtil.pendingTitle = AuxiliaryUtil.getString(app.resources3.StringIds.com_talrotia_trade);
            AppUtil.startCommonAct(2001);
        } else
        {
            // remember the target so it can be opened after login
            AppUtil.notificationExtras = bundle;
            AppUtil.loginJumpPending = true;
            AppUtil.placeOrderTitle = AuxiliaryUtil.getString(app.resources3.StringIds.com_talrotia_trade);
            AppUtil.loginJumpActId = 2001;
            LibraryFacade.getWindowHandleInterface().showLoginOrLogoutPop(AuxiliaryUtil.getCurActivity());
        }
    }

    /**
     * Thousands separators are stripped before parsing. Null or bad input returns the given
     * default.
     */
    public static double parseDouble(String text, double defaultValue)
    {
        double value;
        try
        {
            value = Double.parseDouble(text.replace(",", ""));
        }
        catch (Exception exception)
        {
            value = defaultValue;
        }
        return value;
    }

    public static int parseToInt(String text)
    {
        int value;
        try
        {
            value = Integer.parseInt(text);
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
            value = 0;
        }
        return value;
    }

    /**
     * On failure the caller's default is returned unchanged.
     */
    public static int parseToInt(String text, int value)
    {
        try
        {
            value = Integer.parseInt(text);
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
        return value;
    }

    public static long parseToLong(String text)
    {
        long value;
        try
        {
            value = Long.parseLong(text);
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
            value = 0L;
        }
        return value;
    }

    public static void setReturnDataForHK(String code, PorDataStruct pordatastruct, Map<String, Object> map)
    {
        pordatastruct.setCode(code);
        // Keys are numeric field ids from the quote feed. A field is only overwritten when its key
        // is present, so absent fields keep their earlier values.
        if (map.containsKey("2") || map.containsKey("3") || map.containsKey("4"))
            pordatastruct.setName(LibUiUtils.processCodeName(map.get("2"), map.get("3"), map.get("4")));
        if (map.containsKey("9"))
            pordatastruct.setMthHigh(StringUtil.formatStockNominal(map.get("9"), 3));
        if (map.containsKey("10"))
            pordatastruct.setMthLow(StringUtil.formatStockNominal(map.get("10"), 3));
        if (map.containsKey("11"))
            pordatastruct.setWkHigh52(StringUtil.formatRoundNumber(map.get("11"), 3, 4, false));
        if (map.containsKey("12"))
            pordatastruct.setWkLow52(StringUtil.formatRoundNumber(map.get("12"), 3, 4, false));
        if (map.containsKey("34"))
            pordatastruct.setNominal(StringUtil.formatStockNominal(map.get("34"), 3));
        if (map.containsKey("41"))
            pordatastruct.setHigh(StringUtil.formatRoundNumber(map.get("41"), 3, 4, false));
        if (map.containsKey("42"))
            pordatastruct.setLow(StringUtil.formatRoundNumber(map.get("42"), 3, 4, false));
        if (map.containsKey("286"))
        {
            pordatastruct.setSuspend(map.get("286") != null ? "" + map.get("286") : "");
        }
        if (map.containsKey("217"))
        {
            pordatastruct.setHk_ip_date(map.get("217") != null ? "" + map.get("217") : "");
        }
        if (map.containsKey("223"))
        {
            pordatastruct.setEvent(map.get("223") != null ? "" + map.get("223") : "");
        }
        if (map.containsKey("315"))
        {
            pordatastruct.setAshareEvent(WatchlistManager.getAEventFromMap(map));
        }
    }

    public static void setReturnDataForUS(String code, PorDataStruct pordatastruct, Map<String, Object> map)
    {
        pordatastruct.setCode(code);
        if (map.containsKey("4"))
            pordatastruct.setName(map.get("4") != null ? map.get("4").toString() : "");
        if (map.containsKey("9"))
            pordatastruct.setMthHigh(StringUtil.formatStockNominal(map.get("9"), 3));
        if (map.containsKey("10"))
            pordatastruct.setMthLow(StringUtil.formatStockNominal(map.get("10"), 3));
        if (map.containsKey("11"))
            pordatastruct.setWkHigh52(StringUtil.formatRoundNumber(map.get("11"), 3, 4, false));
        if (map.containsKey("12"))
            pordatastruct.setWkLow52(StringUtil.formatRoundNumber(map.get("12"), 3, 4, false));
        if (map.containsKey("34"))
            pordatastruct.setNominal(StringUtil.formatStockNominal(map.get("34"), 3));
        if (map.containsKey("49"))
        {
            Logger.debug("US_test", (new StringBuilder()).append(code).append(", close = ").append(map.get("49")).toString());
            pordatastruct.setPrvClose(StringUtil.formatStockNominal(map.get("49"), 3));
        }
        if (map.containsKey("41"))
            pordatastruct.setHigh(StringUtil.formatRoundNumber(map.get("41"), 3, 4, false));
        if (map.containsKey("42"))
            pordatastruct.setLow(StringUtil.formatRoundNumber(map.get("42"), 3, 4, false));
        if (map.containsKey("286"))
            pordatastruct.setSuspend(map.get("286") != null ? "" + map.get("286") : "");
        if (map.containsKey("223"))
            pordatastruct.setEvent(map.get("223") != null ? "" + map.get("223") : "");
        if (map.containsKey("451"))
        {
            String market = LibUiUtils.getStringFromMap(map, "451");
            String statusField;
            // The NASDAQ market uses field 470 for financial status, and every other market uses
            // 471.
            if ("NASDAQ".equals(market))
                statusField = "470";
            else
                statusField = "471";
            pordatastruct.setFin_status(QuoteUtils.getStringFromMap(map, statusField));
        }
    }

    public static void showDisclaimerDialog(final Activity activity) {
    	if(!InputSettings.disclaimerEnabled || !LibraryFacade.isLoginOn())
    		return;
    	String acc = TradeLoginManager.getValue("accountId");
    	SharedPreferences sp = AuxiliaryUtil.getGlobalContext().getSharedPreferences("PrefAll", Context.MODE_PRIVATE);
    	// The shown flag is stored per account under the encrypted account id. Any non-zero value
    	// suppresses the dialog.
    	int isShow = sp.getInt("isShow" + DesCipherUtil.encryptString(acc), 0);
    	if(isShow != 0 || disclaimerShown){
    		closeDisclaimer();
    		return;
    	}
        DisclaimerDialog dialog = new DisclaimerDialog(activity,true);
        if(activity != null)
        {
            if (!dialog.isShowing()) {
                dialog.show();
            }
        }
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
        {

            @Override
            public void onDismiss(DialogInterface dialoginterface)
            {
                closeDisclaimer();
            }
        });
        // The flag is set even when activity is null and no dialog was shown, so the disclaimer is
        // not tried again in this process.
        disclaimerShown = true;

    }

    public static void showMarkWeb(Context context, int mode)
    {
    	
        showProgressDiog();
        View view = LayoutInflater.from(context).inflate(LayoutIds.com_talrotia_trade_markweb, null);
        final WebView webView = (WebView)view.findViewById(ViewIds.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        ImageView imageview = (ImageView)view.findViewById(ViewIds.close);
        int iconSize = AuxiliaryUtil.titleIconSize;
        AuxiliaryUtil.reSizeView(imageview, iconSize, iconSize);
        // Only modes 0 to 4 load a page. For any other value the progress dialog stays up and the
        // popup never appears, because both are handled in onPageFinished.
        if (mode == 0 || mode == 1 || mode == 2 || mode == 3 || mode == 4)
        {
            webView.loadUrl(DeltaAsiaWebViewUrl.getTradeOrderTipsUrl());
        }
        final PopupWindow popup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popup.setTouchable(true);
        view.setFocusable(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("mailto:")) {
                    Intent intent = new Intent(Intent.ACTION_SENDTO,Uri.parse(url));
                    try {
                        AuxiliaryUtil.getCurActivity().startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                } else if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
                    AuxiliaryUtil.getCurActivity().startActivity(intent);
                } else {
                    view.loadUrl(url);
                }
                // Returning true keeps every navigation inside this WebView, while mailto: and
                // tel: links go out to external apps.
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                TradeUtil.dissmissProgressDiog();
                popup.showAtLocation(AuxiliaryUtil.getCurActivity().getWindow().getDecorView(), Gravity.CENTER, 0, 0);
            }
        });
        imageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });
    }

    public static void showNetErrorMsg()
    {
        dissmissProgressDiog();
        if (netErrorDialog == null)
            netErrorDialog = new TradeMsgDialog(TradeMsgDialog.NOLY_CONFIRM_BTN);
        if (!netErrorDialog.isShowing())
            netErrorDialog.showMsg(AuxiliaryUtil.getString(app.resources3.StringIds.com_talrotia_net_error));
    }

    public static void showProgressDiog()
    {
        if (progressDialog == null)
            progressDialog = new TradeMsgDialog(TradeMsgDialog.LOADING);
        if (!progressDialog.isShowing())
            progressDialog.Loading(AuxiliaryUtil.getString(app.resources3.StringIds.com_talrotia_loading));
    }

    public static void showSessionExpiredMsg()
    {
        dissmissProgressDiog();
        // Any existing expired dialog is dismissed and cleared first, so a new one is built and
        // its listener is rebound.
        dismissessionExpiredDialog();
        if (sessionExpiredDialog == null)
            sessionExpiredDialog = new TradeMsgDialog(TradeMsgDialog.NOLY_CONFIRM_BTN);
        // The message is only shown while logged in, so this does nothing after logout.
        if (!sessionExpiredDialog.isShowing() && LibraryFacade.isLoginOn())
        {
            sessionExpiredDialog.showMsg(AuxiliaryUtil.getString(app.resources3.StringIds.RTN00003));
            sessionExpiredDialog.setConfirmListener(new TradeMsgDialog.ConfirmListener() {
				
				@Override
				public void doConfirm() {
					Dialog securityDialog = SessionState.securityDialog;
		            if(securityDialog != null)
		            {
		                securityDialog.dismiss();
		            }
		            SessionState.sessionExpired = true;
		            LibraryFacade.goToLogout();
		            // The reference is cleared so the next expiry builds a fresh dialog.
		            setSessionExpiredDialog(null);
				}
			});
           
        }
    }
    
    

    public static void showToast(Context ctx, int resId)
    {
        Toast toast = new Toast(ctx);
        toast = Toast.makeText(ctx, resId, Toast.LENGTH_LONG);
        toast.show();
    }

    public static void showToast(String message)
    {
        (new TalrotiaCustomToast(LibUiUtils.currentActivity)).setText(message).show();
    }

    public static void showUserNotInMainlandChinaAlertDialog(Activity activity)
    {
        if (LoginManager.chinaNonCnFlag)
        {
            TradeMsgDialog tradeMsgDialog = new TradeMsgDialog(activity,TradeMsgDialog.NOLY_CONFIRM_BTN);
            tradeMsgDialog.setTitle(AuxiliaryUtil.getString(app.resources3.StringIds.alert_msg_title));
            tradeMsgDialog.showMsg(AuxiliaryUtil.getString(app.resources3.StringIds.alert_13_dollar_package_delay));
            LoginManager.chinaNonCnFlag = false;
        }
    }

    public static String trimStockCode(String code)
    {
        if (code == null)
            return "";
        StringBuffer stringbuffer = new StringBuffer(code);
        // blank out leading zeros, then trim them away
        for (int i = 0; i < stringbuffer.length() && stringbuffer.charAt(i) == '0'; i++)
            stringbuffer.setCharAt(i, ' ');

        return stringbuffer.toString().trim();
    }

}
