/*
 * Turns a callback-based string request into a suspending call. The success listener resumes the
 * coroutine with the response body and the error listener resumes it with null, so callers check
 * for null instead of catching an exception.
 */
package app.config

import android.content.Context
import app.talrotia.request.Logger
import com.talrotia.library.android.request.RequestCommand
import com.talrotia.library.volley.Response
import com.talrotia.library.volley.VolleyError
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

object AppDataFetcher {

    // Resumes with the response text, or with null when the request fails.
    suspend fun fetchString(context: Context, url: String, params: String?): String? =
        suspendCoroutine { continuation ->
            RequestCommand.send4StringCommonWithSnackBar(
                Response.Listener<String> { result ->
                    Logger.debug("AppDataConfig", "$url: $result")
                    // A continuation from suspendCoroutine may be resumed only once, so a second
                    // resume would throw.
                    continuation.resume(result)
                },
                Response.ErrorListener { error: VolleyError ->
                    Logger.debug("AppDataConfig", "$url ERROR: $error")
                    continuation.resume(null)
                },
                url,
                params
            )
        }
}
