// Stand-in for the Audience Network ad SDK: the error that every load reports, since no ad is served.
package com.facebook.ads;

public class AdError {
}
