/*
 * Registers a passcode like its parent, but validates entries with an SRP passcode restrictions
 * manager.
 */
package com.qualevik.sdk.authenticator.capture;

public class RegisterSRPPasscodeFragment extends RegisterPasscodeFragment {

    @Override
    protected void readExtensions(){
        //set customised PasscodeRestrictionsManager
        setPasscodeRestrictionsManager(new SRPPasscodeRestrictionsManager(this));
    }
}
