/*
 * Marks a form field as invalid by tinting the whole layout with translucent red, drawn over its
 * children while the warning is enabled.
 */
package com.talrotia.library.mq.bs.openacc.FormPartFM;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * ErrorReportingRelativeLayout for invalid field
 */
public class ErrorReportingRelativeLayout extends RelativeLayout {
    private boolean warningColorEnabled = false;

    public ErrorReportingRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if(warningColorEnabled) {
            // Drawn after dispatchDraw so the tint sits on top of the children; alpha 45 of 255
            // leaves them visible.
            canvas.drawColor(Color.argb(45, 255, 50, 50));
        }
    }
    public void enableWarningColor(boolean enabled) {
        warningColorEnabled = enabled;
        // postInvalidate may be called from any thread; the tint changes on the next draw.
        postInvalidate();
    }
}
