/*
 * Each helper wraps one view and installs its listener when subscribe is called, replacing that
 * view's earlier click, long-click or touch listener. Settings such as debounce, delay and
 * triggerTime are read when an event arrives, so they take effect even if set after subscribe.
 * Timing comes from elapsedRealtime or from Runnables posted on the view.
 */
package com.app.lib.rxview

import android.annotation.SuppressLint
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View

/**
 * Click helpers for views: debounced clicks, single/double told apart by a delay, long presses.
 * A null view gives a helper whose subscribe does nothing.
 */
object RxView {

    @JvmStatic
    fun <T : View> debounceClick(view: T?): DebounceClick<T> = DebounceClick(view)

    @JvmStatic
    fun <T : View> destineClick(view: T?): DestineClick<T> = DestineClick(view)

    @JvmStatic
    fun <T : View> doubleClick(view: T?): DoubleClick<T> = DoubleClick(view)

    @JvmStatic
    fun <T : View> longClick(view: T?): LongClick<T> = LongClick(view)

    /** Clicks closer than the interval (500 ms unless set) to the last accepted one are dropped. */
    class DebounceClick<T : View> internal constructor(private val view: T?) {
        private var interval = 500L

        fun debounce(millis: Long): DebounceClick<T> {
            interval = millis
            return this
        }

        @Suppress("UNCHECKED_CAST")
        fun subscribe(action: OnAction<in T>) {
            // last is local to this subscribe, so each subscribe starts a fresh timer, and -1 lets
            // the first click pass. With 500 ms, clicks at 0, 300 and 600 ms act at 0 and 600,
            // because a dropped click leaves last unchanged.
            var last = -1L
            view?.setOnClickListener { v ->
                val now = SystemClock.elapsedRealtime()
                if (last < 0 || now - last >= interval) {
                    last = now
                    action.action(v as T)
                }
            }
        }
    }

    /**
     * Waits the delay (300 ms unless set) after a click: one click gives 1, a second click within
     * the delay gives 2 at once.
     */
    class DestineClick<T : View> internal constructor(private val view: T?) {
        private var delay = 300L

        fun delay(millis: Long): DestineClick<T> {
            delay = millis
            return this
        }

        fun subscribe(function: OnFunction<in T, in Int>) {
            val target = view ?: return
            // pending holds the queued single-click Runnable, or null when no click is waiting; it
            // is what tells a second click from a first.
            var pending: Runnable? = null
            target.setOnClickListener {
                val waiting = pending
                if (waiting != null) {
                    // With 300 ms, clicks at 0 and 200 ms cancel the queued 1 and give 2 at 200.
                    // Clicks at 0 and 400 ms give 1 at 300, and then the second click starts a new
                    // wait.
                    target.removeCallbacks(waiting)
                    pending = null
                    function.function(target, 2)
                } else {
                    val single = Runnable {
                        // Cleared before the callback so that the next click starts a fresh wait.
                        pending = null
                        function.function(target, 1)
                    }
                    pending = single
                    target.postDelayed(single, delay)
                }
            }
        }
    }

    /** Single click (after 300 ms with no second), double click, and long press, told apart. */
    class DoubleClick<T : View> internal constructor(private val view: T?) {

        fun subscribe(listener: OnDoubleClickListener) {
            val target = view ?: return
            var pending: Runnable? = null
            target.setOnClickListener { v ->
                val waiting = pending
                if (waiting != null) {
                    v.removeCallbacks(waiting)
                    pending = null
                    listener.onDoubleClick(v)
                } else {
                    val single = Runnable {
                        pending = null
                        listener.onSingleClick(v)
                    }
                    pending = single
                    v.postDelayed(single, 300L)
                }
            }
            target.setOnLongClickListener { v ->
                listener.onLongClick(v)
                // Returning true consumes the long press, so Android does not also perform a click
                // on release and onSingleClick does not follow.
                true
            }
        }
    }

    /**
     * Fires once the view has been held down for the trigger time (1000 ms unless set); the release
     * after it is taken, so the view's click does not follow.
     */
    class LongClick<T : View> internal constructor(private val view: T?) {
        private var triggerTime = 1000L

        fun triggerTime(millis: Long): LongClick<T> {
            triggerTime = millis
            return this
        }

        @SuppressLint("ClickableViewAccessibility")
        fun subscribe(action: OnAction<in T>) {
            val target = view ?: return
            // fired is shared by the Runnable and the touch listener and records whether the
            // current press has lasted the trigger time.
            var fired = false
            val fire = Runnable {
                fired = true
                action.action(target)
            }
            target.setOnTouchListener { v, event ->
                when (event.actionMasked) {
                    MotionEvent.ACTION_DOWN -> {
                        fired = false
                        // The same fire Runnable is posted on every press, so
                        // removeCallbacks(fire) on release finds it.
                        v.postDelayed(fire, triggerTime)
                        // the view still sees the press; taking it keeps the release coming here
                        v.onTouchEvent(event)
                        return@setOnTouchListener true
                    }
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        // A release before the trigger time only cancels the wait: fired stays
                        // false, the listener returns false, and the view handles the release
                        // itself, giving a normal click.
                        v.removeCallbacks(fire)
                        if (fired) {
                            // the hold fired: the view sees a cancel, not the release that clicks it
                            val cancel = MotionEvent.obtain(event)
                            cancel.action = MotionEvent.ACTION_CANCEL
                            v.onTouchEvent(cancel)
                            cancel.recycle()
                        }
                    }
                }
                // Moves also return fired: before the hold fires the view still gets them, and
                // after it they are consumed.
                fired
            }
        }
    }
}
