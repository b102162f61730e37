/*
 * Gives a view a ShadowDrawable background. The static factory constructs a binder, and its
 * constructor at once switches the view to a software layer, adds padding for the shadow and
 * installs the drawable. The drawable is then sized once, after the view's next layout pass.
 * Through the factory, the corner radii are always 0.
 */
package com.talrotia.library.components;

import android.view.View;
import android.view.ViewTreeObserver;

public class ShadowBinder {
    private ShadowProperty shadowProperty;
    private View targetView;
    private int shadowColor;
    private ShadowDrawable shadowDrawable;
    private float radiusX;
    private float radiusY;

    private ShadowBinder(ShadowProperty shadowProperty, View targetView, int shadowColor, float radiusX, float radiusY) {
        this.shadowProperty = shadowProperty;
        this.targetView = targetView;
        this.shadowColor = shadowColor;
        this.radiusX = radiusX;
        this.radiusY = radiusY;
        attachShadow();
    }

    private void attachShadow() {
        // shadow layers need software rendering
        this.targetView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        int shadowOffset = shadowProperty.getShadowOffset();
        // The shadow offset is added to the left, right and bottom padding, and the top is left
        // unchanged. With an offset of 6 and padding of 10 on every side, the padding becomes 16,
        // 10, 16, 16. Binding the same view twice adds the offset again.
        this.targetView.setPadding(this.targetView.getPaddingLeft() + shadowOffset,
                this.targetView.getPaddingTop(),
                this.targetView.getPaddingRight() + shadowOffset,
                this.targetView.getPaddingBottom() + shadowOffset);
        shadowDrawable = new ShadowDrawable(shadowProperty, shadowColor, radiusX, radiusY);
        // The listener sets the drawable's bounds to the measured size and then removes itself, so
        // it runs for a single layout pass.
        this.targetView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                shadowDrawable.setBounds(0, 0, targetView.getMeasuredWidth(), targetView.getMeasuredHeight());
                targetView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        this.targetView.setBackground(shadowDrawable);
    }

    /**
     * The radii are passed as 0, so the shadowed rectangle has square corners.
     */
    public static ShadowBinder bindShadowHelper(ShadowProperty shadowProperty, View targetView, int shadowColor) {
        return new ShadowBinder(shadowProperty, targetView, shadowColor, 0, 0);
    }


}
