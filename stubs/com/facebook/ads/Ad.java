// Stand-in for the Facebook Audience Network SDK, which can't be had here: only the members the app calls.
package com.facebook.ads;

/**
 * Declares no methods, unlike the SDK's Ad, which has destroy().
 */
public interface Ad {
}
