/*
 * Holds one row of quote and holding data for a security, mostly as public String fields that each
 * also have a plain getter and setter. Both constructors set a fixed list of text fields to the
 * empty string, the two flags to false, section to 0 and the bucket reference to null. Every field
 * outside that list, such as delta, iv, callPrice and the gearing and underlying fields, stays
 * null until a setter or a direct write fills it. setNominal is the one setter with logic: it
 * raises the change flag when a non-empty nominal is overwritten with a different value, and the
 * flag then stays up until setChange lowers it. clone makes a shallow field-for-field copy, and
 * toString prints only the identity and holding fields.
 */
package app.talrotia.storage;

import app.talrotia.model.TradeCountBucket;
import app.talrotia.model.Trade;

import com.talrotia.library.android.util.StringUtil;

import java.util.List;

/**
 * Implements Cloneable so that the Object.clone call inside clone() copies the instance instead of
 * throwing CloneNotSupportedException.
 */
public class PorDataStruct implements Cloneable {
    /**
     * Becomes true when setNominal replaces a stored non-empty nominal with a different string, or
     * when setChange(true) is called. Nothing in this class lowers it except setChange(false), so
     * one price move keeps it true across later setNominal calls.
     */
    private boolean change;
    /**
     * Plain integer slot that both constructors start at 0 and that only getSection and setSection
     * touch.
     */
    private int section;
    /**
     * Starts as the empty string in the no-argument constructor, or as the argument of the String
     * constructor, which may be null if the caller passes null.
     */
    public String code;
    public String name;
    /**
     * Public, so code that assigns this field directly skips the comparison in setNominal and
     * never raises the change flag.
     */
    public String nominal;
    public String chg;
    public String chgPercent;
    public String high;
    public String low;
    public String prvClose;
    public String open;
    public String turnover;
    public String volume;
    public String noTrans;
    public String intradayChart;
    public String wkHigh52;
    public String wkLow52;
    public String mthHigh;
    public String mthLow;
    public String peRatio;
    public String shrHld;
    public String priceAvg;
    public String lpl;
    public String lplPre;
    public String mv;
    public String corderNO;
    public String date;
    public String handingfee;
    public String cost;
    public String belongOverview;
    /**
     * Starts null in both constructors. clone copies the reference, so an original and its copy
     * share one TradeCountBucket.
     */
    private TradeCountBucket priceUdStruct;
    public String shortSell;
    public String shortSellDate;
    public String adrChgPercent;
    public String adrPrvClose;
    public String adrChg;
    public String sPremium;

    public String boardLot;
    public String currency;
    public String iep;
    public String iev;
    public String spread;
    public String mktCap;
    /**
     * Private and absent from both constructors' lists, so getIV returns null until setIV is
     * called.
     */
    private String iv;
    public String ashareEvent;
    public String limitState;
    public String yield;
    public String codeType;
    public String codeType4SZ_HK;
    /**
     * Both constructors set this to false, which is also the Java default for a boolean field.
     */
    private boolean vcmIndicator;
    public String szProInvester;
    public String aStock;
    public String bid;
    public String ask;
    public String limitUp;
    public String volumeRatio;
    public String turnoverRate;
    public String limitDown;
    public String spclOrder;
    public String event;
    public String esp;
    public String suspend;

    public String nav;
    public String etfPrem;
    public String estYield;

    /**
     * Declared as a raw List and left null by both constructors. The getter hands it out as
     * List<Trade> without any element check, so anything stored here through the public field is
     * returned under that type.
     */
    public List spclLastTrans;


    public String exPrice;
    public String moneyness;
    private String finStatus;
    private String toStrike;
    private String itrOtr;
    /**
     * Neither constructor sets eR, and the same holds for callPrice, toCall, availableTrDays,
     * isCalled, lastTradeDate, marginRatio and depositRatio. Their getters therefore return null,
     * not the empty string, on a fresh instance.
     */
    public String eR;
    private String marginRatio;
    private String depositRatio;
    private String upDistrike;
    private String lowerDistrike;
    public String callPrice;
    public String toCall;
    /**
     * These four windowed change fields and hkIpDate are never set by a constructor and read as
     * null until their setters run.
     */
    private String changeWithin5min;
    private String changeWithin15min;
    private String changeWithin30min;
    private String changeWithin1hr;
    private String hkIpDate;
    public String availableTrDays;
    public String isCalled;
    public String lastTradeDate;

    private String pReturn;
    private String secType;
    public String delta;
    private String vwap;
    private String fluc;

    /**
     * The gearing, premium, underlying, toCallPre and order-quantity fields, like delta, vwap and
     * fluc, are left null by both constructors.
     */
    public String gearingR;
    public String gearingRPer;
    public String premium;
    public String underlyNominal;
    public String underlyChgPer;
    public String underlyChg;
    public String toCallPre;
    public String oQtyPre;
    public String oQty;

    /**
     * Gives each listed text field the empty string so that display code can read it without a
     * null check. Any field not listed keeps the Java default of null. For example, new
     * PorDataStruct().getBid() returns "" while getDelta() returns null.
     */
    public PorDataStruct() {
        this.code = "";
        this.name = "";
        this.nominal = "";
        this.chg = "";
        this.chgPercent = "";
        this.high = "";
        this.low = "";
        this.prvClose = "";
        this.open = "";
        this.turnover = "";
        this.volume = "";
        this.noTrans = "";
        this.intradayChart = "";
        this.wkHigh52 = "";
        this.wkLow52 = "";
        this.mthHigh = "";
        this.mthLow = "";
        this.peRatio = "";
        this.shrHld = "";
        this.priceAvg = "";
        this.lpl = "";
        this.lplPre = "";
        this.mv = "";
        this.corderNO = "";
        this.date = "";
        this.handingfee = "";
        this.cost = "";
        this.belongOverview = "";
        this.shortSell = "";
        this.shortSellDate = "";
        this.adrChgPercent = "";
        this.adrPrvClose = "";
        this.adrChg = "";
        this.sPremium = "";

        this.boardLot = "";
        this.currency = "";
        this.iep = "";
        this.iev = "";
        this.spread = "";
        this.mktCap = "";
        this.ashareEvent = "";
        this.limitState = "";
        this.yield = "";
        this.codeType = "";
        this.codeType4SZ_HK = "";
        this.szProInvester = "";
        this.aStock = "";
        this.bid = "";
        this.ask = "";
        this.limitUp = "";
        this.volumeRatio = "";
        this.turnoverRate = "";
        this.limitDown = "";
        this.spclOrder = "";
        this.event = "";
        this.esp = "";
        this.suspend = "";

        this.nav = "";
        this.etfPrem = "";
        this.estYield = "";
        this.exPrice = "";
        this.moneyness = "";
        this.finStatus = "";
        this.toStrike = "";
        this.itrOtr = "";
        this.upDistrike = "";
        this.lowerDistrike = "";
        this.pReturn = "";
        this.secType = "";
        // These four assignments repeat the Java defaults for their types. Keeping them in place
        // states outright the starting values that setNominal and isChange depend on.
        this.vcmIndicator = false;
        this.change = false;
        this.section = 0;
        this.priceUdStruct = null;

    }
    /**
     * Repeats the no-argument constructor's field list without calling it. A field added to one
     * constructor's list must also be added to the other's, or the two kinds of instance will
     * start differently (one with "", one with null).
     */
    public PorDataStruct(String g_code) {

        this.name = "";
        this.nominal = "";
        this.chg = "";
        this.chgPercent = "";
        this.high = "";
        this.low = "";
        this.prvClose = "";
        this.open = "";
        this.turnover = "";
        this.volume = "";
        this.noTrans = "";
        this.intradayChart = "";
        this.wkHigh52 = "";
        this.wkLow52 = "";
        this.mthHigh = "";
        this.mthLow = "";
        this.peRatio = "";
        this.shrHld = "";
        this.priceAvg = "";
        this.lpl = "";
        this.lplPre = "";
        this.mv = "";
        this.corderNO = "";
        this.date = "";
        this.handingfee = "";
        this.cost = "";
        this.belongOverview = "";
        this.shortSell = "";
        this.shortSellDate = "";
        this.adrChgPercent = "";
        this.adrPrvClose = "";
        this.adrChg = "";
        this.sPremium = "";

        this.boardLot = "";
        this.currency = "";
        this.iep = "";
        this.iev = "";
        this.spread = "";
        this.mktCap = "";
        this.ashareEvent = "";
        this.limitState = "";
        this.yield = "";
        this.codeType = "";
        this.codeType4SZ_HK = "";
        this.szProInvester = "";
        this.aStock = "";
        this.bid = "";
        this.ask = "";
        this.limitUp = "";
        this.volumeRatio = "";
        this.turnoverRate = "";
        this.limitDown = "";
        this.spclOrder = "";
        this.event = "";
        this.esp = "";
        this.suspend = "";

        this.nav = "";
        this.etfPrem = "";
        this.estYield = "";
        this.exPrice = "";
        this.moneyness = "";
        this.finStatus = "";
        this.toStrike = "";
        this.itrOtr = "";
        this.upDistrike = "";
        this.lowerDistrike = "";
        this.pReturn = "";
        this.secType = "";
        this.vcmIndicator = false;
        this.change = false;
        this.section = 0;
        this.priceUdStruct = null;

        // code is assigned only after the field resets. Unlike the no-argument form, this
        // constructor never sets code to "" first, so a null g_code leaves it null.
        code = g_code;
    }

    /**
     * Object.clone makes a shallow copy. Strings are immutable, so sharing them is harmless, but
     * the copy shares the spclLastTrans list and the priceUdStruct object with the original. The
     * copy also inherits the current change flag and section, so a clone of a changed entry starts
     * out changed.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public String getAStock() {
        return aStock;
    }

    public String getAdrChg() {
        return adrChg;
    }

    public String getAdrChgPercent() {
        return adrChgPercent;
    }

    public String getAdrPrvClose() {
        return adrPrvClose;
    }

    public String getAshareEvent() {
        return ashareEvent;
    }

    public String getAsk() {
        return ask;
    }

    /**
     * Accessor names use underscore forms while the fields use camel case. For example,
     * getAvailable_tr_days reads availableTrDays, so trace usages by the field name and the
     * accessor name separately.
     */
    public String getAvailable_tr_days() {
        return availableTrDays;
    }

    public String getBelongOverview() {
        return belongOverview;
    }

    public String getBid() {
        return bid;
    }

    public String getBoardLot() {
        return boardLot;
    }

    public String getCall_price() {
        return callPrice;
    }

    public String getChangewithin15min() {
        return changeWithin15min;
    }

    public String getChangewithin1hr() {
        return changeWithin1hr;
    }

    public String getChangewithin30min() {
        return changeWithin30min;
    }

    public String getChangewithin5min() {
        return changeWithin5min;
    }

    public String getChg() {
        return chg;
    }

    public String getChgPercent() {
        return chgPercent;
    }

    public String getCode() {
        return code;
    }

    public String getCodeType() {
        return codeType;
    }

    public String getCodeType4SZ_HK() {
        return codeType4SZ_HK;
    }

    public String getCorderNO() {
        return corderNO;
    }

    public String getCost() {
        return cost;
    }

    public String getCurrency() {
        return currency;
    }

    public String getDate() {
        return date;
    }

    /**
     * Returns null on a fresh instance, because delta is left out of both constructors.
     */
    public String getDelta() {
        return delta;
    }

    public String getDeposit_ratio() {
        return depositRatio;
    }

    public String getE_r() {
        return eR;
    }

    public String getEsp() {
        return esp;
    }

    public String getEst_yield() {
        return estYield;
    }

    public String getEtf_prem() {
        return etfPrem;
    }

    public String getEvent() {
        return event;
    }

    public String getEx_price() {
        return exPrice;
    }

    public String getFin_status() {
        return finStatus;
    }

    public String getFluc() {
        return fluc;
    }

    public String getGearing_r() {
        return gearingR;
    }

    public String getGearing_r_per() {
        return gearingRPer;
    }

    public String getHandingfee() {
        return handingfee;
    }

    public String getHigh() {
        return high;
    }

    public String getHk_ip_date() {
        return hkIpDate;
    }

    /**
     * The accessor is spelled IV in upper case while the field is iv. It returns null until setIV
     * runs.
     */
    public String getIV() {
        return iv;
    }

    public String getIep() {
        return iep;
    }

    public String getIev() {
        return iev;
    }

    public String getIntradayChart() {
        return intradayChart;
    }

    public String getIs_called() {
        return isCalled;
    }

    public String getItr_otr() {
        return itrOtr;
    }

    public String getLast_trade_date() {
        return lastTradeDate;
    }

    public String getLimitState() {
        return limitState;
    }

    public String getLimit_down() {
        return limitDown;
    }

    public String getLimit_up() {
        return limitUp;
    }

    public String getLow() {
        return low;
    }

    public String getLower_distrike() {
        return lowerDistrike;
    }

    public String getLpl() {
        return lpl;
    }

    public String getLplPre() {
        return lplPre;
    }

    public String getMargin_ratio() {
        return marginRatio;
    }

    public String getMktCap() {
        return mktCap;
    }

    public String getMoneyness() {
        return moneyness;
    }

    public String getMthHigh() {
        return mthHigh;
    }

    public String getMthLow() {
        return mthLow;
    }

    public String getMv() {
        return mv;
    }

    public String getName() {
        return name;
    }

    public String getNav() {
        return nav;
    }

    public String getNoTrans() {
        return noTrans;
    }

    public String getNominal() {
        return nominal;
    }

    public String getO_qty() {
        return oQty;
    }

    public String getO_qty_pre() {
        return oQtyPre;
    }

    public String getOpen() {
        return open;
    }

    public String getP_return() {
        return pReturn;
    }

    public String getPeRatio() {
        return peRatio;
    }

    public String getPremium() {
        return premium;
    }

    public String getPriceAvg() {
        return priceAvg;
    }

    /**
     * Returns the stored reference itself, which is null until setPriceUDStruct supplies a bucket.
     */
    public TradeCountBucket getPriceUDStruct() {
        return priceUdStruct;
    }

    public String getPrvClose() {
        return prvClose;
    }

    public String getS_Premium() {
        return sPremium;
    }

    public String getSec_type() {
        return secType;
    }

    /**
     * Returns 0 unless setSection has been called, since both constructors start the field at 0.
     */
    public int getSection() {
        return section;
    }

    public String getShortSell() {
        return shortSell;
    }

    public String getShortSellDate() {
        return shortSellDate;
    }

    public String getShrHld() {
        return shrHld;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller that edits it changes this entry and
     * every clone that shares the list. The result is null until a list is set.
     */
    public List<Trade> getSpcl_last_trans() {
        return spclLastTrans;
    }

    public String getSpcl_order() {
        return spclOrder;
    }

    public String getSpread() {
        return spread;
    }

    public String getSuspend() {
        return suspend;
    }

    public String getSzProInvester() {
        return szProInvester;
    }

    public String getTo_call() {
        return toCall;
    }

    public String getTo_call_pre() {
        return toCallPre;
    }

    public String getTo_strike() {
        return toStrike;
    }

    public String getTurnover() {
        return turnover;
    }

    public String getTurnover_rate() {
        return turnoverRate;
    }

    public String getUnderly_chg() {
        return underlyChg;
    }

    public String getUnderly_chg_per() {
        return underlyChgPer;
    }

    public String getUnderly_nominal() {
        return underlyNominal;
    }

    public String getUp_distrike() {
        return upDistrike;
    }

    /**
     * Returns false on a fresh instance.
     */
    public boolean getVcmIndicator() {
        return vcmIndicator;
    }

    public String getVolume() {
        return volume;
    }

    public String getVolume_ratio() {
        return volumeRatio;
    }

    public String getVwap() {
        return vwap;
    }

    public String getWkHigh52() {
        return wkHigh52;
    }

    public String getWkLow52() {
        return wkLow52;
    }

    public String getYield() {
        return yield;
    }

    /**
     * Reports the flag raised by setNominal or setChange. A caller that wants to spot the next
     * price move must call setChange(false) after reading it.
     */
    public boolean isChange() {
        return change;
    }

    public void setAStock(String aStock) {
        this.aStock = aStock;
    }

    public void setAdrChg(String adrChg) {
        this.adrChg = adrChg;
    }

    public void setAdrChgPercent(String adrChgPercent) {
        this.adrChgPercent = adrChgPercent;
    }

    public void setAdrPrvClose(String adrPrvClose) {
        this.adrPrvClose = adrPrvClose;
    }

    public void setAshareEvent(String ashareEvent) {
        this.ashareEvent = ashareEvent;
    }

    public void setAsk(String ask) {
        this.ask = ask;
    }

    public void setAvailable_tr_days(String availableTrDays) {
        this.availableTrDays = availableTrDays;
    }

    public void setBelongOverview(String belongOverview) {
        this.belongOverview = belongOverview;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    public void setBoardLot(String boardLot) {
        this.boardLot = boardLot;
    }

    public void setCall_price(String callPrice) {
        this.callPrice = callPrice;
    }

    /**
     * This is the only way to clear the flag that setNominal raises. It also lets a caller mark an
     * entry as changed without touching nominal.
     */
    public void setChange(boolean change) {
        this.change = change;
    }

    public void setChangewithin15min(String changeWithin15min) {
        this.changeWithin15min = changeWithin15min;
    }

    public void setChangewithin1hr(String changeWithin1hr) {
        this.changeWithin1hr = changeWithin1hr;
    }

    public void setChangewithin30min(String changeWithin30min) {
        this.changeWithin30min = changeWithin30min;
    }

    public void setChangewithin5min(String changeWithin5min) {
        this.changeWithin5min = changeWithin5min;
    }

    public void setChg(String chg) {
        this.chg = chg;
    }

    public void setChgPercent(String chgPercent) {
        this.chgPercent = chgPercent;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCodeType(String codeType) {
        this.codeType = codeType;
    }

    public void setCodeType4SZ_HK(String codeType4SZ_HK) {
        this.codeType4SZ_HK = codeType4SZ_HK;
    }

    public void setCorderNO(String corderNO) {
        this.corderNO = corderNO;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDelta(String delta) {
        this.delta = delta;
    }

    public void setDeposit_ratio(String depositRatio) {
        this.depositRatio = depositRatio;
    }

    public void setE_r(String eR) {
        this.eR = eR;
    }

    public void setEsp(String esp) {
        this.esp = esp;
    }

    public void setEst_yield(String estYield) {
        this.estYield = estYield;
    }

    public void setEtf_prem(String etfPrem) {
        this.etfPrem = etfPrem;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public void setEx_price(String exPrice) {
        this.exPrice = exPrice;
    }

    public void setFin_status(String finStatus) {
        this.finStatus = finStatus;
    }

    public void setFluc(String fluc) {
        this.fluc = fluc;
    }

    public void setGearing_r(String gearingR) {
        this.gearingR = gearingR;
    }

    public void setGearing_r_per(String gearingRPer) {
        this.gearingRPer = gearingRPer;
    }

    public void setHandingfee(String handingfee) {
        this.handingfee = handingfee;
    }

    public void setHigh(String high) {
        this.high = high;
    }

    public void setHk_ip_date(String hkIpDate) {
        this.hkIpDate = hkIpDate;
    }

    public void setIV(String iv) {
        this.iv = iv;
    }

    public void setIep(String iep) {
        this.iep = iep;
    }

    public void setIev(String iev) {
        this.iev = iev;
    }

    public void setIntradayChart(String intradayChart) {
        this.intradayChart = intradayChart;
    }

    public void setIs_called(String isCalled) {
        this.isCalled = isCalled;
    }

    public void setItr_otr(String itrOtr) {
        this.itrOtr = itrOtr;
    }

    public void setLast_trade_date(String lastTradeDate) {
        this.lastTradeDate = lastTradeDate;
    }

    public void setLimitState(String limitState) {
        this.limitState = limitState;
    }

    public void setLimit_down(String limitDown) {
        this.limitDown = limitDown;
    }

    public void setLimit_up(String limitUp) {
        this.limitUp = limitUp;
    }

    public void setLow(String low) {
        this.low = low;
    }

    public void setLower_distrike(String lowerDistrike) {
        this.lowerDistrike = lowerDistrike;
    }

    public void setLpl(String lpl) {
        this.lpl = lpl;
    }

    public void setLplPre(String lplPre) {
        this.lplPre = lplPre;
    }

    public void setMargin_ratio(String marginRatio) {
        this.marginRatio = marginRatio;
    }

    public void setMktCap(String mktCap) {
        this.mktCap = mktCap;
    }

    public void setMoneyness(String moneyness) {
        this.moneyness = moneyness;
    }

    public void setMthHigh(String mthHigh) {
        this.mthHigh = mthHigh;
    }

    public void setMthLow(String mthLow) {
        this.mthLow = mthLow;
    }

    public void setMv(String mv) {
        this.mv = mv;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNav(String nav) {
        this.nav = nav;
    }

    public void setNoTrans(String noTrans) {
        this.noTrans = noTrans;
    }

    /**
     * Trace: a fresh instance holds "". setNominal("10.5") only stores the value, because the
     * stored one is empty. setNominal("10.6") then differs from "10.5" and sets change to true. A
     * repeated setNominal("10.6") leaves the flag true, because the method never sets it to false.
     */
    public void setNominal(String nominal) {
        // an already set nominal replaced by a different value marks this entry as changed
        if (!StringUtil.isEmpty(this.nominal)) {
            // The call runs equals on the argument, so once a non-empty nominal is stored, passing
            // null throws NullPointerException before anything is assigned. While the stored value
            // is empty, a null argument is simply stored.
            if (!nominal.equals(this.nominal))
                this.change = true;
        }
        // The new value is stored whether or not the flag changed, so the next comparison is
        // always against the latest nominal.
        this.nominal = nominal;
    }

    public void setO_qty(String oQty) {
        this.oQty = oQty;
    }

    public void setO_qty_pre(String oQtyPre) {
        this.oQtyPre = oQtyPre;
    }

    public void setOpen(String open) {
        this.open = open;
    }

    public void setP_return(String pReturn) {
        this.pReturn = pReturn;
    }

    public void setPeRatio(String peRatio) {
        this.peRatio = peRatio;
    }

    public void setPremium(String premium) {
        this.premium = premium;
    }

    public void setPriceAvg(String priceAvg) {
        this.priceAvg = priceAvg;
    }

    /**
     * Stores the caller's object by reference, so later changes made through that reference show
     * up here.
     */
    public void setPriceUDStruct(TradeCountBucket priceUdStruct) {
        this.priceUdStruct = priceUdStruct;
    }

    public void setPrvClose(String prvClose) {
        this.prvClose = prvClose;
    }

    public void setS_Premium(String sPremium) {
        this.sPremium = sPremium;
    }

    public void setSec_type(String secType) {
        this.secType = secType;
    }

    /**
     * Accepts any int with no range check.
     */
    public void setSection(int section) {
        this.section = section;
    }

    public void setShortSell(String shortSell) {
        this.shortSell = shortSell;
    }

    public void setShortSellDate(String shortSellDate) {
        this.shortSellDate = shortSellDate;
    }

    public void setShrHld(String shrHld) {
        this.shrHld = shrHld;
    }

    /**
     * Keeps the caller's list instance without copying it, so later additions by the caller are
     * visible through getSpcl_last_trans and through any clone made afterwards.
     */
    public void setSpcl_last_trans(List<Trade> spclLastTrans) {
        this.spclLastTrans = spclLastTrans;
    }

    public void setSpcl_order(String spclOrder) {
        this.spclOrder = spclOrder;
    }

    public void setSpread(String spread) {
        this.spread = spread;
    }

    public void setSuspend(String suspend) {
        this.suspend = suspend;
    }

    public void setSzProInvester(String szProInvester) {
        this.szProInvester = szProInvester;
    }

    public void setTo_call(String toCall) {
        this.toCall = toCall;
    }

    public void setTo_call_pre(String toCallPre) {
        this.toCallPre = toCallPre;
    }

    public void setTo_strike(String toStrike) {
        this.toStrike = toStrike;
    }

    public void setTurnover(String turnover) {
        this.turnover = turnover;
    }

    public void setTurnover_rate(String turnoverRate) {
        this.turnoverRate = turnoverRate;
    }

    public void setUnderly_chg(String underlyChg) {
        this.underlyChg = underlyChg;
    }

    public void setUnderly_chg_per(String underlyChgPer) {
        this.underlyChgPer = underlyChgPer;
    }

    public void setUnderly_nominal(String underlyNominal) {
        this.underlyNominal = underlyNominal;
    }

    public void setUp_distrike(String upDistrike) {
        this.upDistrike = upDistrike;
    }

    /**
     * Stores the flag as given. No other field in this class depends on it.
     */
    public void setVcmIndicator(boolean vcmIndicator) {
        this.vcmIndicator = vcmIndicator;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }

    public void setVolume_ratio(String volumeRatio) {
        this.volumeRatio = volumeRatio;
    }

    public void setVwap(String vwap) {
        this.vwap = vwap;
    }

    public void setWkHigh52(String wkHigh52) {
        this.wkHigh52 = wkHigh52;
    }

    public void setWkLow52(String wkLow52) {
        this.wkLow52 = wkLow52;
    }

    public void setYield(String yield) {
        this.yield = yield;
    }

    /**
     * Prints code, name, nominal and the holding fields only, with "||" between most pairs. It
     * labels code as Gcode and cost as presentValue. StringBuilder.append prints a null String
     * field as the text null.
     */
    public String toString() {
        StringBuilder buf = new StringBuilder();
        // For example, new PorDataStruct("0005").toString() starts with
        // PorDataStruct{Gcode=0005||name=||nominal=||, because the other fields hold the empty
        // string.
        buf.append("PorDataStruct").append("{").append("Gcode=").append(this.code).append("||")
                .append("name=").append(this.name).append("||")
                .append("nominal=").append(this.nominal).append("||")
                .append("shrHld=").append(this.shrHld).append("||")
                .append("priceAvg=").append(this.priceAvg).append("||")
                .append("lpl=").append(this.lpl).append("||")
                .append("lplPre=").append(this.lplPre).append("||")
                .append("mv=").append(this.mv).append("||")
                .append("corderNO=").append(this.corderNO)
                .append("handingfee=").append(this.handingfee).append("||")
                .append("presentValue=").append(this.cost).append("||")
                .append("belongOverview=").append(this.belongOverview)
                .append("}");
        // Builds a new string on each call, and no state is changed.
        return buf.toString();
    }

}
