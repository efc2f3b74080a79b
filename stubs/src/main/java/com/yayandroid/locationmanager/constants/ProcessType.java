// Stand-in for yayandroid LocationManager 2.x (com.yayandroid.locationmanager), not served here (only 1.0.4 is,
// whose API differs): the step reported to LocationListener.onProcessTypeChanged.
package com.yayandroid.locationmanager.constants;

public final class ProcessType {
    public static final int GETTING_LOCATION_FROM_GOOGLE_PLAY_SERVICES = 1;
    public static final int GETTING_LOCATION_FROM_GPS_PROVIDER = 2;
    public static final int GETTING_LOCATION_FROM_NETWORK_PROVIDER = 3;

    private ProcessType() {
    }
}
