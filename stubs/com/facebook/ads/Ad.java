// Stand-in for the Audience Network ad SDK (ad services are not rebuilt): the ad type its callbacks name.
package com.facebook.ads;

public interface Ad {
}
