/*
 * Hosts one CaptureFragment for a capture flow. onCreate reads the authenticator id, handler id
 * and fragment class from the intent extras, instantiates the fragment, hands it every extra as
 * arguments and puts it in the fragment container. The activity is the fragment's CaptureCallback
 * and finishes on completion or failure. A registered event receiver reports failure code 5 to the
 * handler when a cancel event arrives. Touches go to registered listeners before normal dispatch,
 * and the window is marked secure unless global settings allow screen capture.
 */
package com.qualevik.sdk.authenticator.capture;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.appcompat.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.qualevik.sdk.authenticator.authenticator.AbstractAuthenticator;
import com.qualevik.sdk.authenticator.authenticator.GlobalSettings;
import com.qualevik.sdk.authenticator.common.R;
import com.qualevik.sdk.authenticator.util.BusyIndicator;
import com.qualevik.sdk.authenticator.util.EventHandler;
import com.qualevik.sdk.authenticator.util.EventReceiver;

import java.util.ArrayList;

public class CaptureActivity extends AppCompatActivity implements CaptureFragment.CaptureCallback {

    private CaptureFragment fragment = null;
    private String authenticatorId = null;
    private String handlerId = null;

    private EventReceiver eventReceiver;
    /**
     * Observers of raw touch events. They are fed in dispatchTouchEvent, and null entries are
     * skipped.
     */
    private ArrayList<MyOnTouchListener> touchListeners = new ArrayList<MyOnTouchListener>();



    protected String getAuthenticatorID() {
        return authenticatorId;
    }
    protected CaptureFragment getFragment() {
        return fragment;
    }
    protected String getHandlerID() {
        return handlerId;
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Each listener sees the event before the view hierarchy. Return values are ignored, so no
        // listener can consume it. Listeners must not register or unregister from inside onTouch,
        // since the list is being iterated.
        for (MyOnTouchListener listener : touchListeners) {
            if (listener != null) {
                listener.onTouch(ev);
            }
        }


        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onBackPressed() {
        // Back does not call super, so it never closes the activity directly. It asks the fragment
        // to cancel, and closing waits for a capture callback. With no fragment, back does
        // nothing.
        if (fragment != null) {
            fragment.cancel();
        }
    }

    @Override
    public void onCaptureComplete(Bundle extensions) {
        // Clearing the field means a back press during finishing finds no fragment to cancel.
        fragment = null;
        finish();
    }


    @Override
    public void onCaptureFailed(Bundle extensions, int status, String errorMessage) {
        fragment = null;
        finish();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // security against screen capturing
        if (!GlobalSettings.getInstance().isScreenCaptureEnabled()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }

        setContentView(R.layout.activity_capture);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        Bundle extras = getIntent().getExtras();

        authenticatorId = extras.getString("extra.id");
        handlerId = extras.getString("extra.handler.id");

        // A null class leads to NotSupportedFragment instead of a capture fragment.
        Class fragmentClass = (Class)extras.getSerializable("extra.fragment");

        try {


            fragment = onCreateFragment(fragmentClass);

            if (fragment != null) {

                // The fragment receives every intent extra as its arguments, including the ids
                // read above.
                fragment.setArguments(extras);

                replaceFragment(fragment);

                // The cancel receiver is created only when a real capture fragment was made.
                eventReceiver = onCreateEventReceiver();
            } else {
                replaceFragment(new NotSupportedFragment());
            }

            // onDestroy unregisters this same receiver instance.
            EventHandler.getInstance(this).register(eventReceiver);

            Log.i("DAON", "Daon Authenticator " + "");
        } catch (Exception e) {
            // Any failure creating or installing the fragment reports status 2 to the handler and
            // closes the activity.
            e.printStackTrace();
            AbstractAuthenticator.notifyFailed(getHandlerID(), 2, null, 0L);
            fragment = null;
            finish();
        }
    }




    protected EventReceiver onCreateEventReceiver() {
        EventReceiver receiver = new EventReceiver() {
            @Override
            public void onEventReceived(String eventName, Bundle eventExtras) {
                // Only the CancelAuthUI event is handled: it clears the busy indicator, reports
                // status 5 and closes. Other events are ignored.
                if (eventName.equals("CancelAuthUI")) {
                    setBusy(false);
                    AbstractAuthenticator.notifyFailed(getHandlerID(), 5, null, 0L);
                    finish();
                }
            }
        };
        return receiver;
    }

    protected CaptureFragment onCreateFragment(Class cls) throws Exception {

        CaptureFragment fragment = null;

        if (cls != null) {
            // The class needs a public no-argument constructor; onCreate reports a failure to the
            // handler and closes.
            fragment = (CaptureFragment) cls.newInstance();
        }
        return fragment;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        EventHandler.getInstance(this).unregister(eventReceiver);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Item id 0 is consumed with no action. Every other id goes to the default handling.
        switch (item.getItemId()) {
            case 0:
                break;
            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    public void registerMyOnTouchListener(MyOnTouchListener listener) {
        touchListeners.add(listener);
    }
    public void replaceFragment(Fragment fragment){

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The new fragment replaces whatever the container holds, so at most one is shown. commit
        // is asynchronous and takes effect on a later main-thread pass.
        fragmentTransaction.replace(R.id.fragment, fragment);
        fragmentTransaction.commit();

    }
    /**
     * The cancel receiver calls this with false before finishing, so the indicator is not left
     * showing.
     */
    protected void setBusy(boolean value) {
        if (value) {
            BusyIndicator.setBusy(this, null);
        } else {
            BusyIndicator.setNotBusy(this);
        }
    }

    public void unregisterMyOnTouchListener(MyOnTouchListener listener) {
        touchListeners.remove(listener);
    }

    public interface MyOnTouchListener {
        public boolean onTouch(MotionEvent ev);
    }


}
