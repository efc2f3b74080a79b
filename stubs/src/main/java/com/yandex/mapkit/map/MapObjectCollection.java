// Stand-in for Yandex MapKit (com.yandex.mapkit), not served here: keeps the camera and map objects
// in memory and draws no map; only the members the project calls.
package com.yandex.mapkit.map;

import com.yandex.mapkit.geometry.Point;
import com.yandex.mapkit.geometry.Polygon;
import com.yandex.mapkit.geometry.Polyline;
import com.yandex.runtime.ui_view.ViewProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MapObjectCollection extends MapObject {
    private final List<MapObject> children = new CopyOnWriteArrayList<>();

    MapObjectCollection(MapObjectCollection parent) {
        super(parent);
    }

    public PlacemarkMapObject addPlacemark(Point point) {
        return add(new PlacemarkMapObject(this, point));
    }

    public PlacemarkMapObject addPlacemark(Point point, ViewProvider view) {
        PlacemarkMapObject placemark = new PlacemarkMapObject(this, point);
        placemark.setView(view);
        return add(placemark);
    }

    public PlacemarkMapObject addPlacemark(Point point, ViewProvider view, IconStyle style) {
        PlacemarkMapObject placemark = new PlacemarkMapObject(this, point);
        placemark.setView(view, style);
        return add(placemark);
    }

    public PolygonMapObject addPolygon(Polygon polygon) {
        return add(new PolygonMapObject(this, polygon));
    }

    public PolylineMapObject addPolyline(Polyline polyline) {
        return add(new PolylineMapObject(this, polyline));
    }

    public void remove(MapObject mapObject) {
        children.remove(mapObject);
    }

    public void clear() {
        children.clear();
    }

    /** All placemarks of this collection and its nested collections, in the order added. */
    List<PlacemarkMapObject> placemarks() {
        List<PlacemarkMapObject> result = new ArrayList<>();
        for (MapObject child : children) {
            if (!child.isVisible()) {
                continue;
            }
            if (child instanceof PlacemarkMapObject) {
                result.add((PlacemarkMapObject) child);
            } else if (child instanceof MapObjectCollection) {
                result.addAll(((MapObjectCollection) child).placemarks());
            }
        }
        return result;
    }

    private <T extends MapObject> T add(T mapObject) {
        children.add(mapObject);
        return mapObject;
    }
}
