/*
 * Animation that slides a view open or shut by moving its bottom margin between minus its measured
 * height and zero, requesting a new layout on every frame. The constructor sets the starting
 * margin and makes the view visible, and a collapse ends by hiding the view. The view's layout
 * params must be margin params for the cast to succeed.
 */
package com.talrotia.library.mq.market.cnapp;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import androidx.annotation.Keep;

public class ExpandCollapseAnimation extends Animation {

    @Keep
    public final static int EXPAND = 0;
    @Keep
    public final static int COLLAPSE = 1;
    private View view;
    private int height;
    private int mode;
    private ViewGroup.MarginLayoutParams layoutParams;

    public ExpandCollapseAnimation(View view, int mode) {
        this.view = view;
        this.height = view.getMeasuredHeight();
        // A view not yet laid out reports zero, so measure(0, 0), which is unspecified in both
        // directions, supplies its natural height.
        if(height == 0){
            view.measure(0, 0);
            height = view.getMeasuredHeight();
        }
        layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        this.mode = mode;
        if(mode == EXPAND){
            layoutParams.bottomMargin = -height;
        }else{
            layoutParams.bottomMargin = 0;
        }
        view.setVisibility(View.VISIBLE);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        if (interpolatedTime < 1f) {
            if(mode==EXPAND){
                // Height 100 at time 0.25 gives a margin of -75 when expanding and -25 when
                // collapsing.
                layoutParams.bottomMargin = -height +(int) (height * interpolatedTime);
            }else{
                layoutParams.bottomMargin = -(int) (height * interpolatedTime);
            }
        } else {
            if(mode==EXPAND){
                layoutParams.bottomMargin = 0;
            }else{
                layoutParams.bottomMargin = -height;
                view.setVisibility(View.GONE);
            }

        }
        view.requestLayout();
    }

}
