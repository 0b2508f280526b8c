// Stand-in for Google Play services' advertising-id client: the AdColony adapter only checks
// that this class is on the classpath.
package com.google.android.gms.ads.identifier;

public class AdvertisingIdClient {
}
