/*
 * Stand-in for AdMob's AdRequest, which no registry here serves: the app's code builds one the
 * same way and hands it to AdView. No ad network is reached.
 */
package com.google.android.gms.ads;

public class AdRequest {

	public static class Builder {

		/**
		 * Ignores the device id, unlike AdMob.
		 */
		public Builder addTestDevice(String deviceId) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
