// Stand-in for Yandex MapKit (com.yandex.mapkit), not served here: keeps the camera and map objects
// in memory and draws no map; only the members the project calls.
package com.yandex.mapkit.map;

import com.yandex.mapkit.geometry.Point;
import com.yandex.runtime.ui_view.ViewProvider;

public class PlacemarkMapObject extends MapObject {
    private Point geometry;
    private ViewProvider view;
    private IconStyle iconStyle = new IconStyle();
    private float direction;
    private float opacity = 1f;

    PlacemarkMapObject(MapObjectCollection parent, Point geometry) {
        super(parent);
        this.geometry = geometry;
    }

    public Point getGeometry() {
        return geometry;
    }

    public void setGeometry(Point geometry) {
        this.geometry = geometry;
    }

    public ViewProvider getView() {
        return view;
    }

    public void setView(ViewProvider view) {
        this.view = view;
    }

    public void setView(ViewProvider view, IconStyle style) {
        this.view = view;
        setIconStyle(style);
    }

    public IconStyle getIconStyle() {
        return iconStyle;
    }

    public void setIconStyle(IconStyle style) {
        this.iconStyle = style == null ? new IconStyle() : style;
        if (this.iconStyle.getZIndex() != null) {
            setZIndex(this.iconStyle.getZIndex());
        }
        if (this.iconStyle.getVisible() != null) {
            setVisible(this.iconStyle.getVisible());
        }
    }

    public float getDirection() {
        return direction;
    }

    public void setDirection(float direction) {
        this.direction = direction;
    }

    public float getOpacity() {
        return opacity;
    }

    public void setOpacity(float opacity) {
        this.opacity = opacity;
    }
}
