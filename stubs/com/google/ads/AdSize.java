/*
 * Stand-in for the ad SDK's banner size (see AdView); BANNER is the size the app asks for.
 */
package com.google.ads;

public class AdSize {
	public static final AdSize BANNER = new AdSize();
}
