/*
 * ViewPager adapter that shows one capture page per factor. Each page comes from the standard
 * authenticator for that factor, either in registration mode with a user name or in authentication
 * mode with key infos. A page whose authenticator is missing, unsupported or throws is replaced by
 * a NotSupportedFragment. setLocked narrows the pager to a single page showing one chosen factor
 * until it is unlocked.
 */
package com.qualevik.sdk.authenticator;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import android.util.Log;

import com.qualevik.sdk.authenticator.capture.CaptureFragment;
import com.qualevik.sdk.authenticator.capture.NotSupportedFragment;

public class CaptureFragmentPagerAdapter extends FragmentStatePagerAdapter {

    private Authenticator.Factor [] factors;
    private Bundle bundle;
    private Authenticator.KeyInfo[] keyInfos;
    private String username;
    private Authenticator.AuthenticatorCallback callback;
    private boolean authenticationMode = false;
    private boolean locked = false;
    private int lockedPosition;

    /**
     * Create a CaptureFragmentPagerAdapter instance in registration mode
     * @param fm the fragment manager
     * @param bundle the extension properties
     * @param username the username
     */
    public CaptureFragmentPagerAdapter(FragmentManager fm, Authenticator.Factor[] factors, Bundle bundle, String username, Authenticator.AuthenticatorCallback callback) {
        super(fm);
        this.factors = factors;
        this.bundle = bundle;
        this.username = username;
        this.callback = callback;
    }

    /**
     * Create a CaptureFragmentPagerAdapter instance in authentication mode
     * @param fm the fragment manager
     * @param extensions the extension properties
     */
    public CaptureFragmentPagerAdapter(FragmentManager fm, Authenticator.Factor[] factors, Bundle extensions, Authenticator.KeyInfo[] keyInfos, Authenticator.AuthenticatorCallback callback) {
        // Chains to the registration constructor with a null user name, then switches the mode;
        // createFragment reads authenticationMode to decide which fragment method to call.
        this(fm, factors, extensions, (String)null, callback);
        this.keyInfos = keyInfos;
        this.authenticationMode = true;
    }

    private CaptureFragment createNotSupportedFragment() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("extra.managed", true);
        CaptureFragment f = new NotSupportedFragment();
        f.setArguments(bundle);
        return f;
    }

    @Override
    public int getCount() {
        // Locked mode shows exactly one page; otherwise there is one page per factor, and zero
        // when factors is null.
        return locked ? 1 : factors != null ? factors.length : 0;
    }

    @Override
    public Fragment getItem(int position) {
        CaptureFragment f;
        if (locked) {
            // In locked mode the position argument is ignored. With factors [FACE, PASSCODE] and
            // setLocked(true, 1), the single page 0 shows PASSCODE, so lockedPosition must be a
            // valid index into factors.
            f = createFragment(factors[lockedPosition]);
        } else {
            f = createFragment(factors[position]);
        }
        return f != null ? f : createNotSupportedFragment();
    }

    public void setLocked(boolean locked, int lockedPosition) {
        this.locked = locked;
        this.lockedPosition = lockedPosition;
        notifyDataSetChanged();
    }

    /**
     * Existing pages are recreated on notifyDataSetChanged, so a change of lock state shows the
     * right factor.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    /**
     * Uses the standard AuthenticatorFactory.getAuthenticator lookup in both modes. Exceptions
     * from fragment creation are logged at debug level and turned into null, so getItem
     * substitutes the placeholder page.
     */
    private CaptureFragment createFragment(Authenticator.Factor factor) {
        Authenticator a = AuthenticatorFactory.getAuthenticator(factor);
        if (a != null) {
            try {
                return authenticationMode ? a.getAuthenticationFragment(keyInfos, bundle, callback) : a.getRegistrationFragment(username, bundle, callback);
            } catch (Exception e) {
                Log.d("DAON", "Exception: " + e.getMessage());
                return null;
            }
        }
        return null;
    }
}
