/*
 * Adds a full-screen progress overlay to an activity and drives it from a LiveData flag. onCreate
 * observes blockState for the activity's lifecycle, onPostCreate inflates the overlay once and
 * adds it hidden on top of the content, and setShouldBlockAllUIReaction sets the flag. A true
 * value fades the overlay in, disables the buttons of LibUiUtils.primaryFragment once and
 * schedules an automatic release. A false value cancels that release, re-enables the buttons and
 * fades the overlay out.
 */
package com.talrotia.library.mq.basefragments;

import android.animation.Animator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.external.BaseLibFragment;

import app.resources3.LayoutIds;

abstract class ProgressOverlayFragment extends TradeBaseActivity {
    private View progressView;

    private final MutableLiveData<Boolean> blockState =
            new MutableLiveData<>();

    /**
     * Records whether the overlay was raised, so repeated true values only restart the timeout and
     * the buttons are toggled once per show/hide cycle.
     */
    private boolean overlayShown;

    /**
     * Posted on the overlay view; setting the flag back to false runs the hide branch of the
     * observer.
     */
    private final Runnable releaseBlock = new Runnable() {
        @Override
        public void run() {
            blockState.setValue(false);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        blockState.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean state) {
                // Values arriving before onPostCreate has created the overlay view are ignored.
                final View view = progressView;
                if (view != null) {
                    // Compared by reference; booleans autoboxed by setShouldBlockAllUIReaction are
                    // always the cached Boolean.TRUE or Boolean.FALSE.
                    if (state == Boolean.TRUE) {
                        if (!overlayShown) {
                            overlayShown = true;
                            // Fades in from the current alpha and makes the view visible as soon
                            // as the animation starts.
                            view.animate().alpha(1.0f).setListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {
                                    view.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {

                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {

                                }
                            }).start();
                            BaseLibFragment libFrag = LibUiUtils.primaryFragment;
                            if (libFrag != null) libFrag.setBtnEnabled(false);
                        }
                        // Release the block automatically 10 seconds after the latest block
                        view.removeCallbacks(releaseBlock);
                        view.postDelayed(releaseBlock, 10 * 1000);
                    } else {
                        // Drops the pending timeout because the block is already being released.
                        view.removeCallbacks(releaseBlock);
                        if (overlayShown) {
                            overlayShown = false;
                            BaseLibFragment libFrag = LibUiUtils.primaryFragment;
                            if (libFrag != null) libFrag.setBtnEnabled(true);
                        }
                        // Both the end and cancel callbacks hide the view, so an interrupted fade
                        // still leaves it gone.
                        if (view.getVisibility() != View.GONE) {
                            view.animate().alpha(0.0f).setListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {
                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    view.setVisibility(View.GONE);
                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {
                                    view.setVisibility(View.GONE);
                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {

                                }
                            }).start();
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        findViewById(android.R.id.content);
        if (progressView == null) {
            // Inflated without a parent and added last through addContentView, so it fills the
            // content area above the activity's own views.
            progressView = LayoutInflater.from(this)
                    .inflate(LayoutIds.com_talrotia_full_screen_progressbar_with_appbar_offset, null, false);
            progressView.setVisibility(View.GONE);
            addContentView(progressView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Must be called on the main thread, as LiveData.setValue requires; each true value restarts
     * the 10-second timeout.
     */
    protected void setShouldBlockAllUIReaction(boolean shouldBlock) {
        blockState.setValue(shouldBlock);
    }


}
