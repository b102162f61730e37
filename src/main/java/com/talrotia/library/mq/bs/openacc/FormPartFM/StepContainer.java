/*
 * Switches between form steps with a slide animation whose direction follows the step order, and
 * tells a listener when a change starts and again when it ends. setDisplayedChild picks the
 * animation pair and ignores requests for the step already shown. The listener on the
 * in-animations fires the callbacks. currentPage keeps the previous index until the end callback
 * has run.
 */
package com.talrotia.library.mq.bs.openacc.FormPartFM;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

import com.talrotia.deltaasia.R;

public class StepContainer extends ViewFlipper {
    private StepChangeListener stepChangeListener;
    /**
     * Holds the index shown before the current change and is updated only when the in-animation
     * ends, so both callbacks see the old index as fromIndex. Example: moving from step 2 to step
     * 3 reports (2, 3) to both callbacks, and only then does currentPage become 3.
     */
    public int currentPage = 0;
    private Animation pushLeftInAnim, pushLeftOutAnim;
    private Animation pushRightInAnim, pushRightOutAnim;

    public StepContainer(Context context, AttributeSet attrs) {
        super(context, attrs);

        Animation.AnimationListener animationListener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (stepChangeListener != null)
                    stepChangeListener.onBeforePageChangeStart(currentPage, getDisplayedChild());
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Exceptions thrown by onPageChanged are discarded, so currentPage is still
                // updated below.
                try {
                    if (stepChangeListener != null)
                        stepChangeListener.onPageChanged(currentPage, getDisplayedChild());
                } catch (Exception e) {
                }
                currentPage = getDisplayedChild();
            }
        };
        pushLeftInAnim  = AnimationUtils.loadAnimation(context, R.anim.push_left_in);
        pushLeftOutAnim = AnimationUtils.loadAnimation(context, R.anim.push_left_out);
        pushRightInAnim = AnimationUtils.loadAnimation(context, R.anim.push_right_in);
        pushRightOutAnim= AnimationUtils.loadAnimation(context, R.anim.push_right_out);

        // Only the in-animations carry the listener, so each step change fires one start callback
        // and one end callback rather than two of each.
        pushLeftInAnim.setAnimationListener(animationListener);
        pushRightInAnim.setAnimationListener(animationListener);
    }

    @Override
    public void setDisplayedChild(int whichChild) {
        // A higher index slides the content left and a lower one slides it right; an equal index
        // leaves the previous animation pair in place.
        if (whichChild > getDisplayedChild()) {
            setInAnimation(pushLeftInAnim);
            setOutAnimation(pushLeftOutAnim);
        } else if (whichChild < getDisplayedChild()) {
            setInAnimation(pushRightInAnim);
            setOutAnimation(pushRightOutAnim);
        }

        // Asking for the step already shown does nothing, so no animation runs and no callbacks
        // fire.
        if (whichChild != getDisplayedChild())
            super.setDisplayedChild(whichChild);
    }

    public void setOnStepChangeListener(StepChangeListener listener) {
        stepChangeListener = listener;
    }


    public interface StepChangeListener {
        void onBeforePageChangeStart(int fromIndex, int toIndex);

        void onPageChanged(int fromIndex, int toIndex);
    }

    @Override
    public void startFlipping() {
        super.startFlipping();
    }

    @Override
    public void stopFlipping() {
        super.stopFlipping();
    }
}
