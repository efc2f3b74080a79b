/*
 * Immutable set of location tracking options read through getters. Values come only from
 * LocationConfigBuilder, whose fields start with defaults and can be changed through chained
 * setters before build copies them into a new config.
 */
package app.location;

import com.google.android.gms.location.LocationRequest;

/**
 * The configuration to fine tune the location tracking features.
 */
public class LocationConfig {
  private final LocationRequest locationRequest;
  private final boolean alwaysRequest;
  private final boolean allowBackground;
  private final boolean useGps;
  private final boolean usePassive;
  private final boolean useNetwork;
  private final boolean waitForAccurate;
  private final long waitPeriod;
  private final int priority;

  public boolean getAllowBackground() {
    return allowBackground;
  }

  public boolean getUseGps() {
    return useGps;
  }

  public boolean getUsePassive() {
    return usePassive;
  }

  public boolean getUseNetwork() {
    return useNetwork;
  }

  public boolean getAlwaysRequest() {
    return alwaysRequest;
  }

  public long getWaitPeriod() {
    return waitPeriod;
  }

  public boolean getWaitForAccurate() {
    return waitForAccurate;
  }

  public LocationRequest getLocationRequest() {
    return locationRequest;
  }

  public int getPriority() {
    return priority;
  }

  /**
   * Copies each builder field; the LocationRequest reference is shared, so configs built from one
   * builder hold the same request object.
   */
  private LocationConfig(LocationConfigBuilder builder) {
    this.locationRequest = builder.locationRequest;
    this.alwaysRequest = builder.alwaysRequest;
    this.allowBackground = builder.allowBackground;
    this.useGps = builder.useGps;
    this.usePassive = builder.usePassive;
    this.useNetwork = builder.useNetwork;
    this.waitForAccurate = builder.waitForAccurate;
    this.waitPeriod = builder.waitPeriod;
    this.priority = builder.priority;
  }

  /**
   * Defaults: GPS and passive on, network and background off, always request on, no waiting for an
   * accurate fix, and priority 2.
   */
  public static class LocationConfigBuilder {
    private boolean allowBackground = false;
    private boolean useGps = true;
    private boolean usePassive = true;
    private boolean useNetwork = false;
    private boolean alwaysRequest = true;
    private boolean waitForAccurate = false;
    /**
     * Milliseconds, so 20 * 1000 gives 20000 ms.
     */
    private long waitPeriod = 20 * 1000 /* 20 secs */;
    /**
     * Each builder gets a fresh request from ThemeIds.createLocationRequest, set to balanced power
     * accuracy with 5 and 1 minute intervals.
     */
    private LocationRequest locationRequest = ThemeIds.createLocationRequest();

    private int priority = 2;

    public LocationConfigBuilder setAllowBackground(boolean allowBackground) {
      this.allowBackground = allowBackground;
      return this;
    }

    public LocationConfigBuilder setUseGps(boolean useGps) {
      this.useGps = useGps;
      return this;
    }

    /**
     * build can run more than once; each call takes the current builder values, and later setter
     * calls do not affect configs already built.
     */
    public LocationConfig build() {
      return new LocationConfig(this);
    }

    public LocationConfigBuilder setUsePassive(boolean usePassive) {
      this.usePassive = usePassive;
      return this;
    }

    public LocationConfigBuilder setUseNetwork(boolean useNetwork) {
      this.useNetwork = useNetwork;
      return this;
    }

    public LocationConfigBuilder setAlwaysRequest(boolean alwaysRequest) {
      this.alwaysRequest = alwaysRequest;
      return this;
    }

    public LocationConfigBuilder setWaitForAccurate(boolean waitForAccurate) {
      this.waitForAccurate = waitForAccurate;
      return this;
    }

    public LocationConfigBuilder setWaitPeriod(long waitPeriod) {
      // Zero is accepted; a negative value throws before the field is touched, so the previous
      // period remains.
      if (waitPeriod < 0) {
        throw new IllegalArgumentException("waitPeriod cannot be set to negative value.");
      }
      this.waitPeriod = waitPeriod;
      return this;
    }
  }
}
