/*
 * Passcode authentication that installs SRP passcode restrictions when extensions are read.
 */
package com.qualevik.sdk.authenticator.capture;

public class AuthenticateSRPPasscodeFragment extends AuthenticatePasscodeFragment {
	@Override
	protected void readExtensions() {
		setPasscodeRestrictionsManager(new SRPPasscodeRestrictionsManager(this));
	}
}
