package com.qualevik.sdk.authenticator.authenticator;

/**
 * Class containing global settings for the Authenticator module.
 *
 */
public class GlobalSettings {

	/**
	 * Created eagerly as a single instance for the process. Its fields are plain booleans with no
	 * synchronisation.
	 */
	private static final GlobalSettings instance = new GlobalSettings();
	/**
	 * Both settings start false until they are set.
	 */
	private boolean overlayDetectionEnabled;
	private boolean screenCaptureEnabled;

	/**
	 * Constructor
	 */
    private GlobalSettings() {
	}

	/**
	 * Return the singleton instance of this class.
	 *
	 * @return The singleton instance
	 */
	public static GlobalSettings getInstance() {
		return instance;
	}

	/**
	 * Returns whether "Screen overlay detection" is enabled for the authenticator module.
	 */
	public boolean isOverlayDetectionEnabled() {
		return overlayDetectionEnabled;
	}

	/**
	 * Returns whether screen capture is enabled for the authenticator module.
	 */
	public boolean isScreenCaptureEnabled() {
		return screenCaptureEnabled;
	}

	/**
	 * Controls the activation of "Screen overlay detection" for the authenticator module.
	 *
	 * @param overlayDetectionEnabled if true the detection will be activated else false.
	 */
	public void setOverlayDetectionEnabled(boolean overlayDetectionEnabled) {
		this.overlayDetectionEnabled = overlayDetectionEnabled;
	}

	/**
	 * Controls whether screen capture is enabled for the authenticator module.
	 *
	 * @param screenCaptureEnabled if true screen capture is enabled.
	 */
	public void setScreenCaptureEnabled(boolean screenCaptureEnabled) {
		this.screenCaptureEnabled = screenCaptureEnabled;
	}

}
