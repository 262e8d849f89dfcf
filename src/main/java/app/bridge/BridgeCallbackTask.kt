/*
 * Builds one of two main-thread jobs for a native bridge: it either shows a styled toast over the
 * activity or turns a user-info HTTP reply into a JSON callback. Which job runs is fixed at
 * construction by the order of the first two constructor arguments, which sets kind. The toast
 * path adds views to the window's decor view, fades them in, and schedules a FadeOutRemover
 * through host's handler. The response path checks the HTTP code, then the body's own statusCode
 * and data field. On success it caches the data, pushes it into TokenManager, and calls
 * host.respond with success true; each error case calls respond with false.
 */
package app.bridge

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import com.lorririx.toutiao.auth.TokenManager
import org.json.JSONObject

class BridgeCallbackTask : Runnable {

    /**
     * 0 selects showToast and 1 selects handleUserInfoResponse; no other value is ever assigned.
     */
    val kind: Int
    val host: NativeBridge

    // Toast type, or the callback name when handling a user info response
    val type: String

    // Toast duration in ms, or the HTTP status code of the response
    val code: Int

    // Toast message, or the raw response body
    val payload: String

    /**
     * Passing code before host selects the user-info path (kind 1).
     */
    constructor(code: Int, host: NativeBridge, type: String, payload: String) {
        this.kind = 1
        this.code = code
        this.host = host
        this.type = type
        this.payload = payload
    }

    /**
     * Passing host first selects the toast path (kind 0), where code is the display time.
     */
    constructor(host: NativeBridge, code: Int, type: String, payload: String) {
        this.kind = 0
        this.host = host
        this.code = code
        this.type = type
        this.payload = payload
    }

    /**
     * Both branches create or change views or activity state, so this must run on the thread that
     * owns the activity's views.
     */
    override fun run() {
        if (kind == 0) {
            showToast()
        } else {
            handleUserInfoResponse()
        }
    }

    private fun showToast() {
        val activity = host.activity
        // The wrapper carries the bottom-centre gravity and side padding so the coloured toast
        // itself can stay wrap-content; all sizes here are raw pixels, not dp.
        val container = FrameLayout(activity)

        val params = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        params.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
        params.bottomMargin = 120
        container.layoutParams = params
        container.setPadding(40, 0, 40, 0)

        val toastView = LinearLayout(activity)
        toastView.orientation = LinearLayout.HORIZONTAL
        toastView.setPadding(32, 24, 32, 24)

        // Any type other than the three listed, including an empty string, falls back to dark grey
        // and the info symbol below.
        val bgColor = when (type) {
            "success" -> Color.parseColor("#4CAF50")
            "fail" -> Color.parseColor("#F44336")
            "warning" -> Color.parseColor("#FF9800")
            else -> Color.parseColor("#323232")
        }
        toastView.setBackgroundColor(bgColor)
        toastView.elevation = 8f

        val emoji = TextView(activity)
        emoji.text = when (type) {
            "success" -> "\u2713"
            "fail" -> "\u2717"
            "warning" -> "\u26a0"
            else -> "\u2139"
        }
        emoji.textSize = 18f
        emoji.setTextColor(Color.WHITE)
        emoji.setPadding(0, 0, 16, 0)

        val msgText = TextView(activity)
        msgText.text = payload
        msgText.textSize = 16f
        msgText.setTextColor(Color.WHITE)

        toastView.addView(emoji)
        toastView.addView(msgText)
        container.addView(toastView)

        // Adding to the decor view places the toast above the activity's content without needing a
        // layout from the caller.
        val rootView = activity.window.decorView as ViewGroup
        rootView.addView(container)

        // The entrance starts at 0 alpha and 80% scale and takes 300 ms; with a code of 200 the
        // remover is posted before this animation has finished.
        container.alpha = 0f
        container.scaleX = 0.8f
        container.scaleY = 0.8f
        container.animate()
            .alpha(1f)
            .scaleX(1f)
            .scaleY(1f)
            .setDuration(300)
            .start()

        // code is used directly as the delay in milliseconds, e.g. 2000 keeps the toast up for
        // about two seconds after it is added.
        host.handler.postDelayed(FadeOutRemover(container, rootView), code.toLong())
    }

    private fun handleUserInfoResponse() {
        val context: Context = host.activity
        try {
            // 401 must be tested before the general 4xx/5xx check, or it would be reported as
            // HTTP_ERROR instead of UNAUTHORIZED.
            if (code == 401) {
                val error = JSONObject()
                error.put("error", "Unauthorized - Token expired")
                error.put("code", "UNAUTHORIZED")
                error.put("statusCode", 401)
                host.respond(type, error, false)
                return
            }
            // For example, code 503 yields error "HTTP Error 503" with code HTTP_ERROR and
            // statusCode 503.
            if (code >= 400) {
                val error = JSONObject()
                error.put("error", "HTTP Error $code")
                error.put("code", "HTTP_ERROR")
                error.put("statusCode", code)
                host.respond(type, error, false)
                return
            }
            if (payload.isEmpty()) {
                val error = JSONObject()
                error.put("error", "No response data")
                error.put("code", "NO_DATA")
                host.respond(type, error, false)
                return
            }
            try {
                val response = JSONObject(payload)
                // A body with no statusCode reads as -1, so it fails the 200 check and reports
                // API_ERROR with statusCode -1.
                val statusCode = response.optInt("statusCode", -1)
                val message = response.optString("message", "")
                if (statusCode != 200) {
                    val error = JSONObject()
                    error.put("error", if (message.isEmpty()) "API Error" else message)
                    error.put("code", "API_ERROR")
                    error.put("statusCode", statusCode)
                    host.respond(type, error, false)
                    return
                }
                // A data value that exists but is not an object makes getJSONObject throw, which
                // ends in PARSE_ERROR rather than MISSING_DATA.
                if (!response.has("data")) {
                    val error = JSONObject()
                    error.put("error", "Response missing 'data' field")
                    error.put("code", "MISSING_DATA")
                    host.respond(type, error, false)
                    return
                }
                val data = response.getJSONObject("data")
                // The cache is written before the TokenManager update, so it is kept even if that
                // update fails.
                context.getSharedPreferences("nativeBridge", Context.MODE_PRIVATE).edit()
                    .putString("nativeBridge_cached_user_info", data.toString())
                    .apply()

                // Push the fresh user info into TokenManager's userInfo LiveData
                try {
                    // Any failure in this block, such as the field not existing, is swallowed, so
                    // the caller still gets a success response.
                    val tokenManager = TokenManager.Companion.getInstance(context)
                    val field = TokenManager::class.java.getDeclaredField("userInfo")
                    field.isAccessible = true
                    @Suppress("UNCHECKED_CAST")
                    val userInfoData = field.get(tokenManager) as MutableLiveData<TokenManager.UserInfo?>
                    userInfoData.e(
                        TokenManager.UserInfo(
                            data.optString("id", ""),
                            data.optString("username"),
                            data.optString("email"),
                            data.optString("phone"),
                            data.optString("nickname"),
                            data.optString("photo")
                        )
                    )
                } catch (e: Exception) {
                }

                val result = JSONObject()
                result.put("userInfo", data)
                result.put("statusCode", statusCode)
                // fromCache is false because this data came from the live response just parsed.
                result.put("fromCache", false)
                host.respond(type, result, true)
            } catch (e: Exception) {
                val error = JSONObject()
                error.put("error", "Failed to parse user info: " + e.message)
                error.put("code", "PARSE_ERROR")
                host.respond(type, error, false)
            }
        } catch (e: Exception) {
            // Reached only by exceptions thrown outside the inner try, such as one raised while
            // building the PARSE_ERROR reply.
            val error = JSONObject()
            error.put("error", "Failed to handle response: " + e.message)
            error.put("code", "RESPONSE_ERROR")
            host.respond(type, error, false)
        }
    }
}
