// Stand-in for yayandroid LocationManager 2.x (com.yayandroid.locationmanager), not served here (only 1.0.4 is,
// whose API differs): why LocationListener.onLocationFailed was called.
package com.yayandroid.locationmanager.constants;

public final class FailType {
    public static final int TIMEOUT = 1;
    public static final int PERMISSION_DENIED = 2;
    public static final int NETWORK_NOT_AVAILABLE = 3;
    public static final int GOOGLE_PLAY_SERVICES_NOT_AVAILABLE = 4;
    public static final int GOOGLE_PLAY_SERVICES_CONNECTION_FAIL = 5;

    private FailType() {
    }
}
