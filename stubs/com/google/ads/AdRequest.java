// Stand-in for the ad service, not the real library: only what the app calls.
package com.google.ads;

public class AdRequest {
}
