/**
 * Stand-in for the Nokia handset's vibration device, which no package registry serves. It lets
 * the game's fallback call compile and run; there is no vibrator to start here, so it does nothing.
 */
package com.nokia.mid.ui;

public final class DeviceControl {

	/**
	 * Does nothing here, unlike the Nokia class, which vibrates.
	 */
	public static void startVibra(int intensity, long duration) {
	}
}
