// Stand-in for yayandroid LocationManager 2.x (com.yayandroid.locationmanager), not served here (only 1.0.4 is,
// whose API differs): the location sources a wait period can be set for.
package com.yayandroid.locationmanager.constants;

public final class ProviderType {
    public static final int GPS = 2;
    public static final int NETWORK = 3;

    private ProviderType() {
    }
}
