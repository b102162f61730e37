package expandable;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import com.talrotia.library.mq.market.cnapp.ExpandCollapseAnimation;

/**
 * A vertical section that slides open or shut when triggered; it starts shut. Its parent must
 * give it margin layout params (a LinearLayout does), which the slide animation works on.
 */
public class ExpandableSection extends LinearLayout {
    private static final long DURATION_MS = 250;

    private boolean expanded = false;
    private boolean animationRunning = false;

    public ExpandableSection(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setVisibility(View.GONE);
    }

    public boolean isExpanded() {
        return expanded;
    }

    public boolean isAnimationRunning() {
        return animationRunning;
    }

    /**
     * Opens a shut section or shuts an open one.
     */
    public void trigger() {
        expanded = !expanded;
        Animation animation = new ExpandCollapseAnimation(this,
                expanded ? ExpandCollapseAnimation.EXPAND : ExpandCollapseAnimation.COLLAPSE);
        animation.setDuration(DURATION_MS);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation a) {
                animationRunning = true;
            }

            @Override
            public void onAnimationEnd(Animation a) {
                animationRunning = false;
            }

            @Override
            public void onAnimationRepeat(Animation a) {
            }
        });
        startAnimation(animation);
    }
}
