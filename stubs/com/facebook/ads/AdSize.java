/* Stand-in for the Facebook Audience Network SDK (no ad network here): a banner's size. */
package com.facebook.ads;

/**
 * An enum here, while the SDK's AdSize is a class with more sizes.
 */
public enum AdSize {
    BANNER_HEIGHT_50
}
