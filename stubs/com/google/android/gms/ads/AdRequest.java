/* Stand-in for Google Mobile Ads' AdRequest: a request that asks no ad service. */
package com.google.android.gms.ads;

public class AdRequest {

	public static class Builder {

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
