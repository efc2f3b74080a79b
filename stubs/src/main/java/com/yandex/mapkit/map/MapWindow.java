// Stand-in for Yandex MapKit (com.yandex.mapkit), not served here: keeps the camera and map objects
// in memory and draws no map; only the members the project calls.
package com.yandex.mapkit.map;

import android.view.View;

import com.yandex.mapkit.ScreenPoint;
import com.yandex.mapkit.geometry.Point;

/**
 * Projection between the camera and the view's pixels: spherical Web Mercator, 256 dp per tile at
 * zoom 0, camera target at the view centre, turned by the azimuth (tilt is not drawn, so ignored).
 * Until the view is laid out (a new map view too) the window has the display's size, as the map's
 * surface. Longitudes are not wrapped, so a window wider than the world (zoom 0) spans all of it.
 */
public class MapWindow {
    static final double MAX_LATITUDE = 85.05112878;

    private final View view;
    private final Map map;

    public MapWindow(View view) {
        this.view = view;
        this.map = new Map(this);
    }

    public Map getMap() {
        return map;
    }

    public int width() {
        return view.isLaidOut() ? view.getWidth() : view.getResources().getDisplayMetrics().widthPixels;
    }

    public int height() {
        return view.isLaidOut() ? view.getHeight() : view.getResources().getDisplayMetrics().heightPixels;
    }

    public ScreenPoint worldToScreen(Point point) {
        CameraPosition camera = map.getCameraPosition();
        double scale = worldSize(camera.getZoom());
        double[] c = project(camera.getTarget(), scale);
        double[] p = project(point, scale);
        double dx = p[0] - c[0];
        // the shorter way round the antimeridian
        if (dx > scale / 2) {
            dx -= scale;
        } else if (dx < -scale / 2) {
            dx += scale;
        }
        double dy = p[1] - c[1];
        double a = Math.toRadians(-camera.getAzimuth());
        double sx = dx * Math.cos(a) - dy * Math.sin(a);
        double sy = dx * Math.sin(a) + dy * Math.cos(a);
        return new ScreenPoint((float) (width() / 2.0 + sx), (float) (height() / 2.0 + sy));
    }

    /** Points off the world's north or south edge are clamped to it. */
    public Point screenToWorld(ScreenPoint screenPoint) {
        CameraPosition camera = map.getCameraPosition();
        double scale = worldSize(camera.getZoom());
        double[] c = project(camera.getTarget(), scale);
        double x = screenPoint.getX() - width() / 2.0;
        double y = screenPoint.getY() - height() / 2.0;
        double a = Math.toRadians(camera.getAzimuth());
        double dx = x * Math.cos(a) - y * Math.sin(a);
        double dy = x * Math.sin(a) + y * Math.cos(a);
        return unproject(c[0] + dx, c[1] + dy, scale);
    }

    /**
     * This is always the four corners of the whole view, as this stub has no focus rect; MapKit's
     * focus region covers the focus rect when one is set.
     */
    public VisibleRegion getFocusRegion() {
        return new VisibleRegion(
                screenToWorld(new ScreenPoint(0f, 0f)),
                screenToWorld(new ScreenPoint(width(), 0f)),
                screenToWorld(new ScreenPoint(0f, height())),
                screenToWorld(new ScreenPoint(width(), height())));
    }

    private double worldSize(float zoom) {
        float density = view.getResources().getDisplayMetrics().density;
        return 256.0 * density * Math.pow(2.0, zoom);
    }

    private static double[] project(Point point, double scale) {
        double lat = Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, point.getLatitude()));
        double sin = Math.sin(Math.toRadians(lat));
        double x = (point.getLongitude() + 180.0) / 360.0 * scale;
        double y = (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * scale;
        return new double[]{x, y};
    }

    private static Point unproject(double x, double y, double scale) {
        double clampedY = Math.max(0.0, Math.min(scale, y));
        double lon = x / scale * 360.0 - 180.0;
        double n = Math.PI - 2 * Math.PI * clampedY / scale;
        double lat = Math.toDegrees(Math.atan(Math.sinh(n)));
        return new Point(lat, lon);
    }
}
