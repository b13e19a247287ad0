// Stand-in for the ad SDK's ad request, which cannot be had.
package com.google.ads;

public class AdRequest {
	/**
	 * Empty here, unlike the SDK's error codes such as no fill.
	 */
	public enum ErrorCode {
	}
}
