package com.talrotia.library.components;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A count badge laid over a corner of another view. The target is wrapped in a frame in its
 * parent, in its place and with its layout, and the badge sits in that frame; a new badge for the
 * same target replaces the one before. The badge stays hidden until toggle() shows it.
 */
public class BandwidthIndicator extends AppCompatTextView {

    private static final int POSITION_TOP_LEFT = 1;
    private static final int POSITION_TOP_RIGHT = 2;
    private static final int POSITION_BOTTOM_LEFT = 3;
    private static final int POSITION_BOTTOM_RIGHT = 4;

    private int badgePosition = POSITION_TOP_RIGHT;
    private int badgeMargin = 0;

    public BandwidthIndicator(Context context, View target) {
        super(context);
        setGravity(Gravity.CENTER);
        setVisibility(View.GONE);
        attachTo(target);
    }

    private void attachTo(View target) {
        ViewParent parent = target.getParent();
        if (parent instanceof BadgeFrame) {
            BadgeFrame frame = (BadgeFrame) parent;
            for (int i = frame.getChildCount() - 1; i >= 0; i--) {
                if (frame.getChildAt(i) instanceof BandwidthIndicator) {
                    frame.removeViewAt(i);
                }
            }
            frame.addView(this);
        } else if (parent instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) parent;
            int index = group.indexOfChild(target);
            ViewGroup.LayoutParams params = target.getLayoutParams();
            group.removeView(target);
            BadgeFrame frame = new BadgeFrame(getContext());
            frame.setId(View.NO_ID);
            group.addView(frame, index, params);
            frame.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            frame.addView(this);
        }
        applyPosition();
    }

    /**
     * 1 top left, 2 top right, 3 bottom left, 4 bottom right of the target.
     */
    public void setBadgePosition(int position) {
        badgePosition = position;
        applyPosition();
    }

    /** The badge's distance from the target's edges, in pixels. */
    public void setBadgeMargin(int margin) {
        badgeMargin = margin;
        applyPosition();
    }

    /** Shows a hidden badge, hides a shown one. */
    public void toggle() {
        setVisibility(getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    private void applyPosition() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        switch (badgePosition) {
            case POSITION_TOP_LEFT:
                params.gravity = Gravity.LEFT | Gravity.TOP;
                params.setMargins(badgeMargin, badgeMargin, 0, 0);
                break;
            case POSITION_BOTTOM_LEFT:
                params.gravity = Gravity.LEFT | Gravity.BOTTOM;
                params.setMargins(badgeMargin, 0, 0, badgeMargin);
                break;
            case POSITION_BOTTOM_RIGHT:
                params.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                params.setMargins(0, 0, badgeMargin, badgeMargin);
                break;
            default:
                params.gravity = Gravity.RIGHT | Gravity.TOP;
                params.setMargins(0, badgeMargin, badgeMargin, 0);
                break;
        }
        setLayoutParams(params);
    }

    /** The frame that holds a target and its badge. */
    private static class BadgeFrame extends FrameLayout {
        BadgeFrame(Context context) {
            super(context);
        }
    }
}
