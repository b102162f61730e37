package com.talrotia.library.mq.bs.openacc.FormPartFM;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.talrotia.library.mq.bs.openacc.Object.AccRegFormObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One step of the account registration form. It inflates its layout into itself, lets the step
 * find its views and set their reactions, moves data between its views and the form object, and
 * checks its input. A field that fails the check is reported: the row holding it is tinted and
 * scrolled into view.
 */
public abstract class FormPart extends FrameLayout {
    private boolean viewInitialized = false;
    private final List<ErrorReportingRelativeLayout> reportedRows = new ArrayList<>();
    private boolean errorShown = false;

    public FormPart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract int getLayoutRes();

    public abstract void onViewInit(Context context, View view);

    public abstract void onViewReactionSet(Context context, View view);

    /**
     * Writes this step's input into the form object and returns it.
     */
    public abstract AccRegFormObject retrieveAccRegFormUI(AccRegFormObject formObject);

    /**
     * Shows the form object's values in this step's views.
     */
    public abstract void updateUIData(AccRegFormObject formObject);

    public abstract boolean isViewDataValid(Context context);

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    /**
     * Inflates the step's layout and sets it up, once. It runs after the subclass is constructed
     * (from onFinishInflate, or from the form when the step is built in code), so the steps' own
     * field initialisers have run before onViewInit.
     */
    public void initView() {
        if (viewInitialized) return;
        viewInitialized = true;
        View view = LayoutInflater.from(getContext()).inflate(getLayoutRes(), this, false);
        addView(view);
        onViewInit(getContext(), view);
        onViewReactionSet(getContext(), view);
    }

    /**
     * Removes the marks of the fields reported by the previous check.
     */
    public void clearErrorFields() {
        for (ErrorReportingRelativeLayout row : reportedRows) {
            row.enableWarningColor(false);
        }
        reportedRows.clear();
        errorShown = false;
    }

    public void reportErrorField(View field) {
        if (field == null) return;
        ViewParent parent = field.getParent();
        while (parent != null && parent != this) {
            if (parent instanceof ErrorReportingRelativeLayout) {
                ErrorReportingRelativeLayout row = (ErrorReportingRelativeLayout) parent;
                row.enableWarningColor(true);
                reportedRows.add(row);
                break;
            }
            parent = parent.getParent();
        }
        // The first reported field is the one brought into view.
        if (!errorShown) {
            errorShown = true;
            Rect rect = new Rect(0, 0, field.getWidth(), field.getHeight());
            field.requestRectangleOnScreen(rect);
        }
    }
}
