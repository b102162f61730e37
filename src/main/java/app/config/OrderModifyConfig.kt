/*
 * Fetches two order-modification flags from the current appdata server and caches them in
 * properties that only this object can set, which read false until a check completes.
 * startChecksAsync runs both requests concurrently on the IO dispatcher and calls the callback
 * only after both results are stored.
 */
package app.config

import android.content.Context
import com.talrotia.android.iq.trade.account.AppdataServerType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

object OrderModifyConfig {

    var isGlobalModifyOrderEnabled = false
        private set

    var isUsModifyOrderEnabled = false
        private set

    suspend fun sendGlobalModifyOrderRequest(context: Context): Boolean {
        val url = AppdataServerType.getCurrent().getUrl(context) + "globalModifyOrder"
        val result = AppDataFetcher.fetchString(context, url, "")

        // Only an exact "1" enables the flag; null from a failed request or any other text gives
        // false.
        return result == "1"
    }

    suspend fun sendUsModifyOrderRequest(context: Context): Boolean {
        val url = AppdataServerType.getCurrent().getUrl(context) + "usModifyOrder"
        val result = AppDataFetcher.fetchString(context, url, "")

        // The default is the opposite here: anything but "0", including null after a failure,
        // counts as enabled.
        return result != "0"
    }

    // Runs both checks in parallel and calls onComplete once both have finished.
    fun startChecksAsync(context: Context, onComplete: () -> Unit) {
        CoroutineScope(Dispatchers.IO).launch {
            coroutineScope {
                launch {
                    isGlobalModifyOrderEnabled = sendGlobalModifyOrderRequest(context)
                }
                launch {
                    isUsModifyOrderEnabled = sendUsModifyOrderRequest(context)
                }
            }
            // Runs on an IO thread, not the main thread.
            onComplete()
        }
    }

}
