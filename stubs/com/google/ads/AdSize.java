/*
 * Stand-in for the ad SDK's banner size (see AdView); b is the size the app asks for.
 */
package com.google.ads;

public class AdSize {
	public static final AdSize b = new AdSize();
}
