/* Stand-in for the Audience Network ad SDK, which no registry here serves: no network, loads succeed at once with an empty ad. */
package com.facebook.ads;

public interface Ad {
}
