package app.talrotia.request;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.Timer;
import java.util.TimerTask;

public abstract class KeyboardUtil {

    /**
     * Makes a view gain focus and shows the soft keyboard once its window has focus.
     *
     * @param manager the {@link InputMethodManager} used to control the soft keyboard
     * @param view    the {@link View} to gain focus
     */
    public static void focusAndShowSoftKeyboard(final InputMethodManager manager, final View view) {
        final Runnable showAction = () -> showSoftKeyboard(manager, view);

        view.requestFocus();
        // Showing the keyboard before the window has focus is ignored, so it waits for focus when
        // needed.
        if (view.hasWindowFocus()) {
            view.post(showAction);
        } else {
            view.getViewTreeObserver().addOnWindowFocusChangeListener(
                    new ViewTreeObserver.OnWindowFocusChangeListener() {
                        @Override
                        public void onWindowFocusChanged(boolean hasFocus) {
                            if (hasFocus) {
                                showAction.run();
                                // The listener removes itself after the first focus gain, so the
                                // keyboard is shown once per call.
                                view.getViewTreeObserver().removeOnWindowFocusChangeListener(this);
                            }
                        }
                    });
        }
    }

    /**
     * Hides the software keyboard from the specified {@link View}.
     *
     * @param manager  the {@link InputMethodManager} used to control keyboard visibility
     * @param editText the {@link View} from which the keyboard should be hidden
     */
    public static void hideSoftKeyboard(final InputMethodManager manager, final View editText) {
        manager.hideSoftInputFromWindow(
                editText.getWindowToken(),
                0
        );
    }

    /**
     * Shows the software keyboard for the given {@link View}.
     *
     * @param manager the {@link InputMethodManager} used to control keyboard visibility
     * @param view    the {@link View} that should receive keyboard focus
     */
    private static void showSoftKeyboard(final InputMethodManager manager, final View view) {
        manager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Places the cursor at the end of the text within the given {@link EditText}.
     *
     * @param editText the {@link EditText} whose cursor should be moved to the end
     */
    public static void placeCursorOnEditText(final EditText editText) {
        // Selection at length() puts the cursor after the last character; an empty text gives
        // position 0.
        editText.setSelection(editText.getText().length());
    }

    /**
     * Repeats an action while a view is held down; a short tap runs it once on release.
     */
    public static class RepeatTouchHelper {
        final Handler handler;
        final Runnable pressAction;

        final Handler releaseHandler;
        final Runnable releaseAction;

        final int delay;
        final int interval;

        private boolean triggered;
        private Timer delayTimer;
        private Timer repeatTimer;

        /**
         * Constructs a RepeatTouchHelper with the action to perform on press.
         *
         * @param action the action to run when pressed
         * @param delay delay in milliseconds before repeat starts
         * @param interval interval in milliseconds between repeats
         */
        public RepeatTouchHelper(final Runnable action, final int delay, final int interval) {
            // Actions always run on the main thread even though the timers fire on their own
            // threads.
            Handler mainHandler = new Handler(Looper.getMainLooper());
            this.pressAction = action;
            this.handler = mainHandler;
            // Press and release use the same action, so a short tap runs it once.
            this.releaseAction = action;
            this.releaseHandler = handler;
            this.delay = delay;
            this.interval = interval;
        }


        /**
         * Schedules the initial delayed press action and repeats every interval ms.
         * Cancels existing timers before scheduling.
         *
         * @param delay delay in ms before first press action
         * @param interval interval in ms for repeat press action
         * @param handler runnable executor
         * @param action runnable to perform
         */
        private void scheduleDelayed(final int delay, final int interval, final Handler handler,
                                     final Runnable action) {
            // Reset on each press so release can tell whether repeating ever started.
            triggered = false;
            if (delayTimer != null) delayTimer.cancel();

            delayTimer = new Timer();
            delayTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Set from the timer thread and read on the touch thread; the field is not
                    // volatile.
                    setTriggered(RepeatTouchHelper.this, true);
                    // Repeating starts only after the delay, with its first run immediate because
                    // the fixed-rate start is 0.
                    startRepeating(RepeatTouchHelper.this, interval, handler, action);
                    // Cancels this timer once it has fired, so the delay runs only once per press.
                    cancel();
                }
            }, delay);
        }

        /**
         * Schedules repeating action at fixed rate.
         * Cancels existing repeat timer before scheduling.
         *
         * @param interval interval in ms between actions
         * @param handler runnable executor
         * @param action runnable to perform repeatedly
         */
        private void scheduleRepeating(final int interval, final Handler handler, final Runnable action) {
            if (repeatTimer != null) repeatTimer.cancel();

            repeatTimer = new Timer();
            repeatTimer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    // Posting hands each run to the main handler instead of running on the timer
                    // thread.
                    handler.post(action);
                }
            }, 0, interval);
        }

        /**
         * Cancels and nullifies all active timers.
         */
        private void cancelTimers() {
            if (delayTimer != null) {
                delayTimer.cancel();
                delayTimer = null;
            }
            if (repeatTimer != null) {
                repeatTimer.cancel();
                repeatTimer = null;
            }
        }

        /**
         * Applies this helper as an OnTouchListener to the given view.
         *
         * @param view the view that will respond to long pressed
         */
        public void applyToView(final View view) {
            view.setOnTouchListener(new View.OnTouchListener() {
                @SuppressLint("ClickableViewAccessibility")
                @Override
                public boolean onTouch(final View v, final MotionEvent event) {

                    boolean handled = false;
                    switch (event.getActionMasked()) {
                        case MotionEvent.ACTION_DOWN: {
                            // Returning true for ACTION_DOWN is what makes the view receive the
                            // later UP or CANCEL.
                            startDelayed(RepeatTouchHelper.this, delay, interval, handler, pressAction);
                            handled = true;
                            break;
                        }

                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            // A tap released before the delay ran the action not at all, so it
                            // runs once now; after repeating, release adds no extra run.
                            if (!isTriggered(RepeatTouchHelper.this)) {
                                releaseHandler.post(releaseAction);
                            }
                            // Timers are stopped on both UP and CANCEL so no repeat outlives the
                            // touch.
                            stopTimers(RepeatTouchHelper.this);
                            handled = true;
                            break;
                    }

                    return handled;
                }
            });
        }


        /**
         * Starts the delay timer before repeating starts.
         *
         * @param delay delay in ms before first action
         * @param interval interval in ms between repeated actions
         * @param handler runnable executor
         * @param action runnable to perform
         */
        static void startDelayed(RepeatTouchHelper helper, int delay, int interval,
                                 Handler handler, Runnable action) {
            helper.scheduleDelayed(delay, interval, handler, action);
        }

        /**
         * Starts the repeating action timer.
         *
         * @param interval interval in ms between actions
         * @param handler runnable executor
         * @param action runnable to perform
         */
        static void startRepeating(RepeatTouchHelper helper, int interval, Handler handler, Runnable action) {
            helper.scheduleRepeating(interval, handler, action);
        }

        /**
         * Stops all running timers.
         */
        static void stopTimers(RepeatTouchHelper helper) {
            helper.cancelTimers();
        }

        /**
         * Checks whether the delay has elapsed and repeating has started.
         *
         * @param helper the RepeatTouchHelper instance
         * @return true if repeating has started, false otherwise
         */
        static boolean isTriggered(RepeatTouchHelper helper) {
            return helper.triggered;
        }

        /**
         * Sets the triggered state.
         *
         * @param helper the RepeatTouchHelper instance
         * @param triggered new triggered state
         */
        static void setTriggered(RepeatTouchHelper helper, boolean triggered) {
            helper.triggered = triggered;
        }
    }
}
