/*
 * Stand-in for the ad service's request (com.google.android.gms.ads): a builder that makes an
 * empty request.
 */
package com.google.android.gms.ads;

public final class AdRequest {
	public static final class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
