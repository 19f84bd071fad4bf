/* Stand-in for the Facebook Audience Network SDK (no ad network here): an ad as listeners see it. */
package com.facebook.ads;

/**
 * Declares none of the real Ad's methods, such as destroy.
 */
public interface Ad {
}
