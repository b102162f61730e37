/*
 * Tells a listener when a touch gesture starts and ends anywhere inside this frame layout, without
 * taking the touch away from its children.
 */
package com.talrotia.library.mq.bs.openacc.Common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Listener Touch Status in FrameLayout
 */
public class TouchPositionCallBackView extends FrameLayout{
    private TouchCallBackListener listener;

    public TouchPositionCallBackView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        super.onInterceptTouchEvent(ev);
        if(listener != null){
            if(ev.getAction() == MotionEvent.ACTION_DOWN){
                listener.OnTouchStart();
            }else if(ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL){
                listener.OnTouchFinish();
            }
        }

        // Always false, so events keep reaching the children; DOWN calls OnTouchStart, UP or
        // CANCEL calls OnTouchFinish, and other actions are ignored.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);

        // Returning false on a DOWN that no child consumed means the rest of that gesture is not
        // delivered here, so OnTouchFinish is not called for it.
        return false;
    }

    public void setOnTouchCallBackListener(TouchCallBackListener listener){
        this.listener = listener;
    }

    public interface TouchCallBackListener{
        public void OnTouchStart();
        public void OnTouchFinish();
    }
}
