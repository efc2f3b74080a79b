// Part of the stub server (see StubServer): the plane geometry the catalog and the geocoder answer with: distances
// in metres, GeoJSON points and polygons (coordinates are [longitude, latitude]), boxes.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class CatalogGeometry {
    private CatalogGeometry() {
    }

    private static final double EARTH_RADIUS = 6371000;

    /** Great-circle distance in metres. */
    static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    /** The outer ring of a Polygon (or the first polygon of a MultiPolygon), or null. */
    private static JsonArray ring(JsonElement geometry) {
        if (geometry == null || !geometry.isJsonObject()) return null;
        JsonObject object = geometry.getAsJsonObject();
        String type = Store.string(object, "type");
        if ("Polygon".equals(type)) return object.getAsJsonArray("coordinates").get(0).getAsJsonArray();
        if ("MultiPolygon".equals(type)) return object.getAsJsonArray("coordinates").get(0).getAsJsonArray().get(0).getAsJsonArray();
        return null;
    }

    /** A representative point {lat, lon} of a GeoJSON geometry: the point itself, or the mean of a ring's corners. */
    static double[] centre(JsonElement geometry) {
        if (geometry == null || !geometry.isJsonObject()) return null;
        JsonObject object = geometry.getAsJsonObject();
        if ("Point".equals(Store.string(object, "type"))) {
            JsonArray coordinates = object.getAsJsonArray("coordinates");
            return new double[]{coordinates.get(1).getAsDouble(), coordinates.get(0).getAsDouble()};
        }
        JsonArray ring = ring(geometry);
        if (ring == null || ring.size() == 0) return null;
        // the closing corner repeats the first one
        int corners = ring.size() > 1 && ring.get(0).equals(ring.get(ring.size() - 1)) ? ring.size() - 1 : ring.size();
        double lat = 0, lon = 0;
        for (int i = 0; i < corners; i++) {
            lon += ring.get(i).getAsJsonArray().get(0).getAsDouble();
            lat += ring.get(i).getAsJsonArray().get(1).getAsDouble();
        }
        return new double[]{lat / corners, lon / corners};
    }

    /** Whether the point lies inside a polygon geometry (ray casting on the outer ring). */
    static boolean contains(JsonElement geometry, double lat, double lon) {
        JsonArray ring = ring(geometry);
        if (ring == null) return false;
        boolean inside = false;
        for (int i = 0, j = ring.size() - 1; i < ring.size(); j = i++) {
            double xi = ring.get(i).getAsJsonArray().get(0).getAsDouble(), yi = ring.get(i).getAsJsonArray().get(1).getAsDouble();
            double xj = ring.get(j).getAsJsonArray().get(0).getAsDouble(), yj = ring.get(j).getAsJsonArray().get(1).getAsDouble();
            if ((yi > lat) != (yj > lat) && lon < (xj - xi) * (lat - yi) / (yj - yi) + xi) inside = !inside;
        }
        return inside;
    }

    /** The {lat, lon} of an address object {title, latitude, longitude}, or null. */
    static double[] point(JsonElement address) {
        if (address == null || !address.isJsonObject()) return null;
        JsonObject object = address.getAsJsonObject();
        if (!object.has("latitude") || !object.has("longitude")) return null;
        return new double[]{object.get("latitude").getAsDouble(), object.get("longitude").getAsDouble()};
    }

    /** A box "lat1,lng1,lat2,lng2" as {minLat, minLon, maxLat, maxLon}, or null when empty or malformed. */
    static double[] box(String box) {
        if (box == null || box.trim().isEmpty()) return null;
        String[] parts = box.split(",");
        if (parts.length != 4) return null;
        try {
            double lat1 = Double.parseDouble(parts[0].trim()), lon1 = Double.parseDouble(parts[1].trim());
            double lat2 = Double.parseDouble(parts[2].trim()), lon2 = Double.parseDouble(parts[3].trim());
            return new double[]{Math.min(lat1, lat2), Math.min(lon1, lon2), Math.max(lat1, lat2), Math.max(lon1, lon2)};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static boolean inBox(double[] box, double[] point) {
        return point != null && point[0] >= box[0] && point[0] <= box[2] && point[1] >= box[1] && point[1] <= box[3];
    }
}
