/*
 * Stand-in for the Google Mobile Ads SDK's AdMob adapter, the class that names an ad request's
 * network extras; it reaches no ad network.
 */
package com.google.ads.mediation.admob;

/**
 * Empty, unlike the SDK's adapter.
 */
public final class AdMobAdapter {
}
