// Stand-in for the ad SDK's Ad type, which cannot be had: an ad that a listener is told about.
package com.google.ads;

/**
 * Empty here, unlike the SDK's Ad, which declares loading methods.
 */
public interface Ad {
}
