/*
 * Shows a custom toast view as a floating window through a WindowManager and plays toasts one
 * after another from a shared queue on the main thread. Each instance inflates its own view and
 * holds its own window layout params, which the chained setters change before show(). show() only
 * enqueues the toast and starts the playback loop when none is running. The loop shows the head,
 * hides it after its duration, then looks at the queue again. The queue, the handler and the
 * running counter live in the companion object, so every instance shares one playback order.
 */
package com.talrotia.library.component

import android.content.Context
import android.graphics.Color
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.Keep
import app.resources.LayoutIds
import app.resources.ViewIds
import com.talrotia.library.android.util.LibUiUtils
import java.util.concurrent.BlockingQueue
import java.util.concurrent.LinkedBlockingDeque
import java.util.concurrent.atomic.AtomicInteger

/**
 * A custom toast that floats above the screen.
 */
@Keep
class TalrotiaCustomToast @JvmOverloads constructor(private val context: Context?, drawable: Drawable? = null) {

    private val view: View = LayoutInflater.from(context).inflate(LayoutIds.com_talrotia_custom_toast, null, false)
    private var textView = view.findViewById<TextView>(ViewIds.text_view)
    private var imageView = view.findViewById<ImageView>(ViewIds.image_view)

    /**
     * The window manager comes from LibUiUtils.currentActivity when the toast is built, not from
     * the context passed in.
     */
    private var mWindowManager: WindowManager? = LibUiUtils.currentActivity.getSystemService(Context.WINDOW_SERVICE) as? WindowManager
    private val mShow = Runnable { handleShow() }
    private val mHide = Runnable { handleHide() }
    private val mParams = WindowManager.LayoutParams()
    /**
     * Display time in milliseconds; it is the delay for both this toast's hide and the next queue
     * step.
     */
    private var mDuration: Long = 0L

    /**
     * The queue cleanup in finally runs even when removeView throws, so one failed hide does not
     * stall the queue.
     */
    private fun handleHide() {
        try {
            if (view.parent != null) {
                mWindowManager?.removeView(view)
            }
        } catch (e: Throwable) {
            Log.e(TAG + "_handleHide", e.localizedMessage ?: "")
        } finally {
            // Only the head is removed, and only when it is still this toast. activeQueue peeks
            // the queue again after the hide runs.
            if (mQueue.peek() === this) {
                mQueue.poll()
            }
        }
    }

    private fun handleShow() {
        try {
            mWindowManager?.apply {
                // Inside this nested apply, removeView resolves to the WindowManager, so an
                // attached view is taken off its window before being added again.
                if (view.parent != null) {
                    view.parent.apply {
                        removeView(view)
                    }
                }
                addView(view, mParams)
            }

        } catch (e: Throwable) {
            Log.e(TAG + "_handleShow", e.localizedMessage ?: "")
        }
    }

    fun setDrawable(drawable: Drawable?): TalrotiaCustomToast {
        run {
            imageView?.apply {
                setImageDrawable(drawable)
                visibility = if (drawable != null) View.VISIBLE else View.GONE
            }
        }
        return this
    }

    fun setDuration(duration: Int): TalrotiaCustomToast {
        return this.setDuration(duration.toLong())
    }

    fun setGravity(gravity: Int, x: Int, y: Int): TalrotiaCustomToast {
        try {
            // Relative START and END bits are resolved to LEFT or RIGHT using the view's current
            // layout direction before being stored.
            val layoutDirection = view.context.resources.configuration.layoutDirection
            Gravity.getAbsoluteGravity(gravity, layoutDirection).apply {
                mParams.gravity = this

                // Gravity.FILL_HORIZONTAL makes the window take the full horizontal weight.
                if ((this and Gravity.FILL_HORIZONTAL) == Gravity.FILL_HORIZONTAL) {
                    mParams.horizontalWeight = 1f
                }
                // Gravity.FILL_VERTICAL makes the window take the full vertical weight.
                if ((this and Gravity.FILL_VERTICAL) == Gravity.FILL_VERTICAL) {
                    mParams.verticalWeight = 1f
                }
            }
        } catch (e: Throwable) {
            // no throw
        }
        // The offsets are stored even when gravity resolution threw.
        mParams.x = x
        mParams.y = y
        return this
    }

    fun setMargin(horizontalMargin: Float, verticalMargin: Float): TalrotiaCustomToast {
        mParams.horizontalMargin = horizontalMargin
        mParams.verticalMargin = verticalMargin
        return this
    }

    fun setText(text: String?): TalrotiaCustomToast {
        textView?.text = text ?: ""
        return this
    }

    /**
     * The argument is a string resource id; a null id or a null context gives empty text.
     */
    fun setText(integer: Int?): TalrotiaCustomToast {
        textView?.apply {
            text = if (integer == null) "" else this@TalrotiaCustomToast.context?.resources?.getString(integer) ?: ""
        }
        return this
    }

    fun setTextSize(size: Float): TalrotiaCustomToast {
       textView?.setTextSize(TypedValue.COMPLEX_UNIT_SP, size)
        return this
    }

    fun setTextSize(unit: Int, size: Float): TalrotiaCustomToast {
        textView?.setTextSize(unit, size)
        return this
    }

    fun setTint(color: Int): TalrotiaCustomToast {
        textView?.setTextColor(color)
        imageView?.setColorFilter(color)
        return this
    }

    /**
     * Calling show twice on one toast queues it twice, and it plays twice. While a loop is
     * running, it reaches this toast when it peeks the queue after the earlier toasts are hidden.
     */
    fun show() {
        mQueue.offer(this)
        if (mCurrentID.get() == 0) {
            mCurrentID.incrementAndGet()
            mHandler.post(mActivate)
        }
    }

    /**
     * Runs after the property initializers above, so the view and mParams already exist. Defaults:
     * centered, LENGTH_SHORT (2000 ms), black text and icon tint.
     */
    init {
        mParams.apply {
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            width = ViewGroup.LayoutParams.WRAP_CONTENT
            format = PixelFormat.TRANSLUCENT
            windowAnimations = android.R.style.Animation_Toast
            title = "Toast"
            // The window takes no touches and no input focus, so the screen underneath stays
            // usable, and the screen stays on while it is shown.
            flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON or
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE or
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE

            gravity = Gravity.CENTER
        }
        setDrawable(drawable)
        setDuration(Toast.LENGTH_SHORT)
        setTint(Color.BLACK)
        setGravity(Gravity.CENTER, 0, 0)
    }

    /**
     * Toast constants map to milliseconds and any other value is taken as milliseconds: -5 gives
     * 0, 0 (LENGTH_SHORT) gives 2000, 1 (LENGTH_LONG) gives 3500, and 5000 stays 5000.
     */
    fun setDuration(duration: Long): TalrotiaCustomToast {
        try {
            val duration =
                when {
                    duration < 0 -> {
                        0L
                    }
                    duration.toInt() == Toast.LENGTH_SHORT -> {
                        DURATION_SHORT.toLong()
                    }
                    duration.toInt() == Toast.LENGTH_LONG -> {
                        DURATION_LONG.toLong()
                    }
                    else -> {
                        duration
                    }
                }
            mDuration = duration
        } catch (e: Throwable) {
            // no throw
        }
        return this
    }

    companion object {
        private val TAG = TalrotiaCustomToast::class.java.simpleName

        private const val DURATION_SHORT = 2000
        private const val DURATION_LONG = 3500

        private val mHandler = Handler(Looper.getMainLooper())
        /**
         * Acts as a running flag: 1 while the playback loop is active, 0 once the loop has found
         * the queue empty.
         */
        private val mCurrentID = AtomicInteger(0)
        private val mQueue : BlockingQueue<TalrotiaCustomToast> = LinkedBlockingDeque()

        private val mActivate = Runnable { activeQueue() }

        @JvmStatic
        private fun activeQueue() {
            // The head is peeked, not polled, so it stays queued while shown; handleHide removes
            // it.
            val toast = mQueue.peek()
            if (toast != null) {
                mHandler.post(toast.mShow)
                // Hide and the next step share one delay and hide is posted first, so on this
                // handler hide runs first and dequeues the head before the next peek. With a 2000
                // ms duration, the next toast appears 2000 ms after this one.
                mHandler.postDelayed(toast.mHide, toast.mDuration)
                mHandler.postDelayed(mActivate, toast.mDuration)
            } else {
                // An empty queue ends the loop; the next show() starts it again.
                mCurrentID.decrementAndGet()
            }
        }

        @JvmStatic
        fun clear() {
             mQueue.clear()
        }
    }
}
