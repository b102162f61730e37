/*
 * Builds a vertical layout of three rows: a header that holds a content container and an arrow, a
 * second container, and a collapsible ExpandableSection. Children added from XML are routed by the
 * addView overrides: the first goes into the header, the second into the second row, and the rest
 * into the section. Tapping the header or the arrow toggles the section and rotates the arrow. The
 * indicatorPosition attribute places the arrow on the left (0), on the right (1, the default) or
 * in the centre (any other value), and the header padding follows it.
 */
package com.talrotia.library.mq.bs.openacc.OpenedAccount.View;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.talrotia.deltaasia.R;

import java.util.ArrayList;
import java.util.List;

import expandable.ExpandableSection;

public class BSCreateAccountExpandableView extends LinearLayout {

    /**
     * Collapsible third row; the click listener toggles it and every child after the second one
     * ends up inside it.
     */
    private ExpandableSection expandableSection;
    private ImageView arrowImage;
    /**
     * firstContainer is the header content, whose padding leaves room for the arrow;
     * secondContainer is the row that always stays visible below the header.
     */
    private FrameLayout firstContainer, secondContainer;

    /**
     * 0 = left, 1 = right, anything else = centred; read by both the arrow placement and the
     * header padding.
     */
    private int indicatorPosition = 1;

    private View.OnClickListener toggleClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Taps that arrive during an animation are ignored, so the arrow rotation and the
            // section state cannot drift out of step.
            if(!expandableSection.isAnimationRunning()) {
                arrowImage.animate()
                        .rotation(expandableSection.isExpanded() ? 0 : 90)
                        .start();
                expandableSection.trigger();
            }
        }
    };

    public BSCreateAccountExpandableView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BSCreateAccountExpandableView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The containers are created before initLayout and before XML inflation adds children,
        // because every addView override writes into them.
        this.arrowImage = new ImageView(context);
        this.firstContainer = new FrameLayout(context);
        this.secondContainer = new FrameLayout(context);
        this.expandableSection = new ExpandableSection(context);
        readAttributes(context, attrs);
        initLayout(context);
    }

    private void initLayout(Context context) {
        this.setOrientation(LinearLayout.VERTICAL);
        // Header row; the content container fills it and the arrow is laid on top of it.
        final RelativeLayout headerLayout = new  RelativeLayout(context) {
            @Override
            protected void onLayout(boolean changed, int l, int t, int r, int b) {
                super.onLayout(changed, l, t, r, b);
                // Runs after each layout so the padding matches the arrow's measured width; for
                // example, a 48 px arrow on the right gives firstContainer 48 px of right padding,
                // so the content does not slide under the arrow.
                if(indicatorPosition == 0) {
                    firstContainer.setPadding(arrowImage.getWidth(), 0, 0,0);
                } else if(indicatorPosition == 1){
                    firstContainer.setPadding(0, 0, arrowImage.getWidth(),0);
                } else {
                    firstContainer.setPadding(0, 0, 0,0);
                }
            }

            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        };
        // super.addView skips this class's routing overrides, so the three rows become direct
        // children of this LinearLayout at indexes 0, 1 and 2.
        super.addView(headerLayout, 0, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        super.addView(secondContainer, 1, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        super.addView(expandableSection, 2, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        firstContainer.setLayoutParams(params);
        headerLayout.addView(firstContainer);

        arrowImage.setImageResource(R.drawable.com_talrotia_classic_right_arrow);
        // The starting rotation matches the section's current state, using the same 90/0
        // convention as the click listener.
        arrowImage.setRotation(expandableSection.isExpanded() ? 90 : 0);
        updateArrowPosition();
        headerLayout.addView(arrowImage);

        // The click listeners are attached from a posted runnable, so taps only start toggling
        // once the view's message queue has run it.
        this.post(new Runnable() {
            @Override
            public void run() {
                arrowImage.setOnClickListener(toggleClickListener);
                headerLayout.setOnClickListener(toggleClickListener);
            }
        });
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // Stays null if obtainStyledAttributes throws, which is why the finally block checks it
        // before calling recycle.
        TypedArray styleArray = null;
        try {
            styleArray = context.obtainStyledAttributes(attrs, R.styleable.BSCreateAccountExpandableView);
            // Reads index 0 of the BSCreateAccountExpandableView styleable and falls back to 1
            // (right) when the attribute is not set.
            indicatorPosition = styleArray.getInt(0, 1);
        } finally {
            if (styleArray != null) styleArray.recycle();
        }
    }

    private void updateArrowPosition() {
        RelativeLayout.LayoutParams indicatorParams;
        // The old params are declared as ViewGroup.LayoutParams, so the constructor that takes
        // that type is chosen; it carries over the size but no rules, and a rule from an earlier
        // position (for example ALIGN_PARENT_RIGHT) does not stay on when the arrow moves.
        ViewGroup.LayoutParams indicatorParamsOld = arrowImage.getLayoutParams();
        if(indicatorParamsOld != null) {
            indicatorParams = new RelativeLayout.LayoutParams(indicatorParamsOld);
        } else {
            indicatorParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        }
        if(indicatorPosition == 1) {
            indicatorParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        } else if(indicatorPosition == 0) {
            indicatorParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        } else {
            indicatorParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        }
        // The arrow is centred vertically in the header whatever its horizontal placement.
        indicatorParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // setLayoutParams requests a new layout, and the header's onLayout then applies padding
        // that matches the new position.
        arrowImage.setLayoutParams(indicatorParams);

    }

    public void setIndicatorPosition(int indicatorPosition) {
        // An unchanged value returns early, so no new params are built and no relayout is
        // requested.
        if(this.indicatorPosition != indicatorPosition) {
            this.indicatorPosition = indicatorPosition;
            updateArrowPosition();
        }
    }

    // Children fill the header first, then the second row, then the expandable section.
    @Override
    public void addView(View child) {
        // A slot counts as filled once it has one child, so, for example, children A, B and C go
        // to the header, the second row and the section, and any later ones also go to the
        // section.
        if(firstContainer.getChildCount() == 0) {
            firstContainer.addView(child);
        } else if(secondContainer.getChildCount() == 0) {
            secondContainer.addView(child);
        } else {
            expandableSection.addView(child);
        }
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        // Same routing as addView(View), passing the caller's params to whichever container takes
        // the child; LayoutInflater normally adds XML children through this path.
        if(firstContainer.getChildCount() == 0) {
            firstContainer.addView(child, params);
        } else if(secondContainer.getChildCount() == 0) {
            secondContainer.addView(child, params);
        } else {
            expandableSection.addView(child, params);
        }
    }

    @Override
    public void addView(View child, int index) {
        // For index 0 or 1 the children of all three rows are flattened in order, the new child is
        // inserted, and everything is re-added through the routing. Example: with A in the header,
        // B in the second row and C in the section, inserting X at 0 gives X in the header, A in
        // the second row, and B and C in the section.
        if(index <= 1) {
            List<View> newViews = new ArrayList<>();
            for(int i = 0; i < firstContainer.getChildCount(); i++) {
                newViews.add(firstContainer.getChildAt(i));
            }

            for(int i = 0; i < secondContainer.getChildCount(); i++) {
                newViews.add(secondContainer.getChildAt(i));
            }

            for(int i = 0; i < expandableSection.getChildCount(); i++) {
                newViews.add(expandableSection.getChildAt(i));
            }

            newViews.add(index, child);
            firstContainer.removeAllViews();
            secondContainer.removeAllViews();
            // The section is cleared too, so its old children are re-added once by the loop.
            expandableSection.removeAllViews();
            for(View view : newViews) {
                addView(view);
            }
        }
    }

    @Override
    public final void addView(View child, int index, ViewGroup.LayoutParams params) {
        if(index <= 1) {
            List<View> newViews = new ArrayList<>();
            for(int i = 0; i < firstContainer.getChildCount(); i++) {
                newViews.add(firstContainer.getChildAt(i));
            }

            for(int i = 0; i < secondContainer.getChildCount(); i++) {
                newViews.add(secondContainer.getChildAt(i));
            }

            for(int i = 0; i < expandableSection.getChildCount(); i++) {
                newViews.add(expandableSection.getChildAt(i));
            }

            // The index applies to the flattened list, so index 1 places the child just after
            // whatever currently fills the header.
            newViews.add(index, child);
            firstContainer.removeAllViews();
            secondContainer.removeAllViews();
            expandableSection.removeAllViews();
            for(View view : newViews) {
                // Only the inserted child is added with the given params; the views being moved go
                // back through addView(View).
                if(child == view) {
                    addView(view, params);
                } else {
                    addView(view);
                }

            }
        }
    }

    @Override
    public final void removeAllViews() {
        // Empties the three rows while the rows themselves stay attached to this layout.
        firstContainer.removeAllViews();
        secondContainer.removeAllViews();
        expandableSection.removeAllViews();
    }

    @Override
    public final void removeAllViewsInLayout() {
        firstContainer.removeAllViewsInLayout();
        expandableSection.removeAllViewsInLayout();
    }

    @Override
    public final void removeView(View child) {
        // Each child sits in at most one container, so calling removeView on all three removes it
        // only from the one that holds it.
        firstContainer.removeView(child);
        secondContainer.removeView(child);
        expandableSection.removeView(child);
    }

    @Override
    public final void removeViewAt(int index) {
        // Indexes count across the flattened order header, second row, section; for example, with
        // one child in each, index 2 removes the section's child.
        List<View> newViews = new ArrayList<>();
        for(int i = 0; i < firstContainer.getChildCount(); i++) {
            newViews.add(firstContainer.getChildAt(i));
        }

        for(int i = 0; i < secondContainer.getChildCount(); i++) {
            newViews.add(secondContainer.getChildAt(i));
        }

        for(int i = 0; i < expandableSection.getChildCount(); i++) {
            newViews.add(expandableSection.getChildAt(i));
        }
        // An index at or beyond the number of children removes nothing.
        if(index < newViews.size()) {
            removeView(newViews.get(index));
        }
    }

    @Override
    public final void removeViewInLayout(View child) {
        firstContainer.removeViewInLayout(child);
        secondContainer.removeViewInLayout(child);
        expandableSection.removeViewInLayout(child);
    }

    @Override
    public final void removeViews(int start, int count) {
        List<View> newViews = new ArrayList<>();
        for(int i = 0; i < firstContainer.getChildCount(); i++) {
            newViews.add(firstContainer.getChildAt(i));
        }

        for(int i = 0; i < secondContainer.getChildCount(); i++) {
            newViews.add(secondContainer.getChildAt(i));
        }

        for(int i = 0; i < expandableSection.getChildCount(); i++) {
            newViews.add(expandableSection.getChildAt(i));
        }
        // The end of the range is clipped to the list size; with 3 children, start 1 and count 5
        // remove indexes 1 and 2. removeView changes only the containers, not newViews, so the
        // loop over the sublist stays valid.
        List<View> removeList = newViews.subList(start, Math.min(newViews.size(), count + start));
        for(View view : removeList) {
            removeView(view);
        }
    }

    @Override
    public final void removeViewsInLayout(int start, int count) {
        List<View> newViews = new ArrayList<>();
        for(int i = 0; i < firstContainer.getChildCount(); i++) {
            newViews.add(firstContainer.getChildAt(i));
        }

        for(int i = 0; i < secondContainer.getChildCount(); i++) {
            newViews.add(secondContainer.getChildAt(i));
        }

        for(int i = 0; i < expandableSection.getChildCount(); i++) {
            newViews.add(expandableSection.getChildAt(i));
        }

        // Same range clipping as removeViews, but each view is detached with removeViewInLayout.
        List<View> removeList = newViews.subList(start, Math.min(newViews.size(), count + start));
        for(View view : removeList) {
            removeViewInLayout(view);
        }
    }


}
