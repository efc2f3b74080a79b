// Part of the stub server (see StubServer): the HTTP geocoder the app's GeoApi asks (JSON format), answered from the
// seed kind "addresses" {id, text, house, description, lat, lon}: "geocode=longitude,latitude" gives the nearest
// addresses, any other text the addresses whose words it starts; "results" caps the count.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Geocoder {
    private Geocoder() {
    }

    private static final Pattern POINT = Pattern.compile("\\s*(-?\\d+(?:\\.\\d+)?)\\s*,\\s*(-?\\d+(?:\\.\\d+)?)\\s*");

    static void register(StubServer server) {
        server.on("GET", "/geocode/", Geocoder::geocode);
    }

    /**
     * No API key, language or other query parameter is read, so every request is answered; the
     * public geocoding services that use this JSON format reject a request without a valid key.
     */
    private static Reply geocode(Call call) {
        String geocode = call.query("geocode") == null ? "" : call.query("geocode");
        int results = Math.max(0, call.queryInt("results", 10));
        List<JsonObject> found;
        Matcher point = POINT.matcher(geocode);
        if (point.matches()) {
            double lon = Double.parseDouble(point.group(1));
            double lat = Double.parseDouble(point.group(2));
            found = new ArrayList<>(call.store.all("addresses"));
            found.sort(Comparator.comparingDouble(address -> CatalogGeometry.distance(lat, lon,
                    address.get("lat").getAsDouble(), address.get("lon").getAsDouble())));
        } else {
            List<String> words = words(geocode);
            found = call.store.all("addresses", address -> !words.isEmpty() && startsWords(address, words));
        }
        JsonArray members = new JsonArray();
        for (JsonObject address : found.subList(0, Math.min(results, found.size()))) {
            JsonObject member = new JsonObject();
            member.add("GeoObject", geoObject(address));
            members.add(member);
        }
        JsonObject meta = new JsonObject();
        meta.addProperty("request", geocode);
        meta.addProperty("results", String.valueOf(results));
        meta.addProperty("found", String.valueOf(found.size()));
        JsonObject responseMeta = new JsonObject();
        responseMeta.add("GeocoderResponseMetaData", meta);
        JsonObject collection = new JsonObject();
        collection.add("metaDataProperty", responseMeta);
        collection.add("featureMember", members);
        JsonObject response = new JsonObject();
        response.add("GeoObjectCollection", collection);
        JsonObject body = new JsonObject();
        body.add("response", response);
        return Reply.json(200, body);
    }

    /** Every word of the query starts a word of the address (its text and description). */
    private static boolean startsWords(JsonObject address, List<String> query) {
        List<String> own = words(Store.string(address, "text") + " " + Store.string(address, "description"));
        for (String word : query) {
            boolean hit = false;
            for (String candidate : own) {
                if (candidate.startsWith(word)) {
                    hit = true;
                    break;
                }
            }
            if (!hit) return false;
        }
        return true;
    }

    private static List<String> words(String text) {
        List<String> words = new ArrayList<>();
        for (String word : text.toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+")) {
            if (!word.isEmpty()) words.add(word);
        }
        return words;
    }

    private static JsonObject geoObject(JsonObject address) {
        String text = Store.string(address, "text");
        String house = Store.string(address, "house");
        String description = Store.string(address, "description");
        String street = house != null && text.endsWith(", " + house) ? text.substring(0, text.length() - house.length() - 2) : text;

        JsonArray components = new JsonArray();
        components.add(component("street", street));
        if (house != null) components.add(component("house", house));
        JsonObject postal = new JsonObject();
        postal.addProperty("formatted", description == null ? text : text + ", " + description);
        postal.add("Components", components);
        JsonObject geocoderMeta = new JsonObject();
        geocoderMeta.addProperty("kind", house != null ? "house" : "street");
        geocoderMeta.addProperty("text", postal.get("formatted").getAsString());
        geocoderMeta.add("Address", postal);
        JsonObject meta = new JsonObject();
        meta.add("GeocoderMetaData", geocoderMeta);

        JsonObject point = new JsonObject();
        point.addProperty("pos", address.get("lon").getAsDouble() + " " + address.get("lat").getAsDouble());
        JsonObject geoObject = new JsonObject();
        geoObject.add("metaDataProperty", meta);
        geoObject.addProperty("name", text);
        if (description != null) geoObject.addProperty("description", description);
        geoObject.add("Point", point);
        return geoObject;
    }

    private static JsonObject component(String kind, String name) {
        JsonObject component = new JsonObject();
        component.addProperty("kind", kind);
        component.addProperty("name", name);
        return component;
    }
}
