// Small stand-in for the unavailable AdMob mediation adapter (com.google.ads.mediation.admob.AdMobAdapter).
package com.google.ads.mediation.admob;

/**
 * Only its class is used: it names the network whose extras an AdRequest carries.
 */
public final class AdMobAdapter {
}
