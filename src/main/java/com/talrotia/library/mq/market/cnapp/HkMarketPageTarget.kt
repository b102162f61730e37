/*
 * Describes the market pages, each with a title string resource, an icon drawable resource and a
 * numeric page id, and picks which pages to list. getItems chooses one of three fixed lists by two
 * flags. The lists keep the same order and differ only by the BROKER_TRANS and FUTURES entries.
 */
package com.talrotia.library.mq.market.cnapp

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.res.ResourcesCompat
import app.resources3.DrawableIds
import app.resources3.StringIds

enum class HkMarketPageTarget(val titleRes: Int, val iconRes: Int, val pageId: Int) {
    WARRANT_CBBC(StringIds.com_talrotia_hk_warr_cbbc, DrawableIds.com_talrotia_market_warrantcbbc, 52),
    CAPITAL_FLOW(StringIds.com_talrotia_hk_capflow, DrawableIds.com_talrotia_market_capitalflow, 100),
    STOCK_SCREENER(StringIds.com_talrotia_stock_screener, DrawableIds.com_talrotia_market_stockscreener, 10201),
    INTERVAL_GAINER(StringIds.com_talrotia_hk_interval_gainer, DrawableIds.com_talrotia_market_intervalgainer, 39),
    FUTURES(StringIds.com_talrotia_hk_futures, DrawableIds.com_talrotia_market_futures, 11),
    BROKER_TRANS(StringIds.com_talrotia_hk_broker_trans, DrawableIds.com_talrotia_market_brokertrans, 10),
    DIVIDEND(StringIds.com_talrotia_hk_dividend, DrawableIds.com_talrotia_market_dividend, 993),
    ADR(StringIds.com_talrotia_hk_adr, DrawableIds.com_talrotia_market_adr, 13),
    ETF(StringIds.com_talrotia_hk_etf, DrawableIds.com_talrotia_market_etf, 14),
    DCM(StringIds.com_talrotia_hk_dcm, DrawableIds.com_talrotia_market_dcm, 25),
    DTDC(StringIds.com_talrotia_hk_dtdc, DrawableIds.com_talrotia_market_dtdc, 12),
    REITS(StringIds.com_talrotia_hk_reits, DrawableIds.com_talrotia_market_reits, 15);

    /**
     * Loads the icon without a theme; the result may be null.
     */
    fun getIcon(context: Context): Drawable? {
        return ResourcesCompat.getDrawable(context.resources, iconRes, null)
    }

    fun getTitle(context: Context): String {
        return context.getString(titleRes)
    }

    companion object {

        /**
         * The lists hold 10, 11 and 12 pages; BROKER_TRANS comes after INTERVAL_GAINER, and
         * FUTURES comes just before BROKER_TRANS.
         */
        private val defaultPages = listOf(WARRANT_CBBC, CAPITAL_FLOW, STOCK_SCREENER, INTERVAL_GAINER, DIVIDEND, ADR, ETF, DCM, DTDC,REITS)
        private val brokerTransPages = listOf(WARRANT_CBBC, CAPITAL_FLOW, STOCK_SCREENER, INTERVAL_GAINER, BROKER_TRANS, DIVIDEND, ADR, ETF, DCM, DTDC, REITS)
        private val futuresPages = listOf(WARRANT_CBBC, CAPITAL_FLOW, STOCK_SCREENER, INTERVAL_GAINER, FUTURES,BROKER_TRANS, DIVIDEND, ADR, ETF, DCM, DTDC, REITS)

        @JvmStatic
        fun getItems(brokerTrans: Boolean, futures: Boolean): List<HkMarketPageTarget> {
            return when {
                brokerTrans->  if(futures)futuresPages else brokerTransPages
                else -> defaultPages
            }
        }
    }
}
