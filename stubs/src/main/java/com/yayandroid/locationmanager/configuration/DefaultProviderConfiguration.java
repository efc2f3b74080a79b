// Stand-in for yayandroid LocationManager 2.x (com.yayandroid.locationmanager), not served here (only 1.0.4 is,
// whose API differs): settings for the platform GPS and network providers. Times are milliseconds,
// distance metres, accuracy metres. gpsMessage is kept for a switch-on-GPS prompt, which needs an
// activity that this stand-in is never given, so it is not shown.
package com.yayandroid.locationmanager.configuration;

import com.yayandroid.locationmanager.constants.ProviderType;

public final class DefaultProviderConfiguration {

    private final long requiredTimeInterval;
    private final long requiredDistanceInterval;
    private final float acceptableAccuracy;
    private final long acceptableTimePeriod;
    /**
     * No getter reads this message, unlike the library's configuration, which returns it and
     * answers askForEnableGPS() from whether one was set.
     */
    private final String gpsMessage;
    private final long gpsWaitPeriod;
    private final long networkWaitPeriod;

    private DefaultProviderConfiguration(Builder b) {
        requiredTimeInterval = b.requiredTimeInterval;
        requiredDistanceInterval = b.requiredDistanceInterval;
        acceptableAccuracy = b.acceptableAccuracy;
        acceptableTimePeriod = b.acceptableTimePeriod;
        gpsMessage = b.gpsMessage;
        gpsWaitPeriod = b.gpsWaitPeriod;
        networkWaitPeriod = b.networkWaitPeriod;
    }

    public long requiredTimeInterval() {
        return requiredTimeInterval;
    }

    public long requiredDistanceInterval() {
        return requiredDistanceInterval;
    }

    public float acceptableAccuracy() {
        return acceptableAccuracy;
    }

    public long acceptableTimePeriod() {
        return acceptableTimePeriod;
    }

    public long waitPeriod(int providerType) {
        return providerType == ProviderType.GPS ? gpsWaitPeriod : networkWaitPeriod;
    }

    public static final class Builder {
        private long requiredTimeInterval = 5 * 60 * 1000L;
        private long requiredDistanceInterval;
        private float acceptableAccuracy = 5f;
        private long acceptableTimePeriod = 5 * 60 * 1000L;
        private String gpsMessage;
        private long gpsWaitPeriod = 20 * 1000L;
        private long networkWaitPeriod = 20 * 1000L;

        public Builder requiredTimeInterval(long millis) {
            this.requiredTimeInterval = millis;
            return this;
        }

        public Builder requiredDistanceInterval(long metres) {
            this.requiredDistanceInterval = metres;
            return this;
        }

        public Builder acceptableAccuracy(float metres) {
            this.acceptableAccuracy = metres;
            return this;
        }

        public Builder acceptableTimePeriod(long millis) {
            this.acceptableTimePeriod = millis;
            return this;
        }

        public Builder gpsMessage(String message) {
            this.gpsMessage = message;
            return this;
        }

        public Builder setWaitPeriod(int providerType, long millis) {
            if (providerType == ProviderType.GPS) {
                gpsWaitPeriod = millis;
            } else if (providerType == ProviderType.NETWORK) {
                networkWaitPeriod = millis;
            } else {
                throw new IllegalArgumentException("Wait period is set for GPS or NETWORK only");
            }
            return this;
        }

        public DefaultProviderConfiguration build() {
            return new DefaultProviderConfiguration(this);
        }
    }
}
