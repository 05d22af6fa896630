/*
 * Stand-in for Google's web services (maps.googleapis.com, maps.google.com), part of the
 * replacement server: geocoding (by "latlng" = nearest place, by "address" = word match), place
 * text search ("query": word match, or nearest place when the query is "lat,lng") and the distance
 * matrix (straight-line distance, duration at a steady 30 km/h), all over the seed's gazetteer.
 * A place matches when every word of the query occurs among the words of its name, formatted
 * address and address components (case and punctuation ignored, "Avenue" = "Ave" and so on; the
 * last query word may be the start of a word, for suggestions while typing).
 */
package stubserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public final class Google {

    static final double NEAR_KM = 50;         // reverse geocoding finds nothing farther than this
    static final double CITY_KMH = 30;        // steady city speed for durations
    private static final Map<String, String> ABBREVIATIONS = Map.of("avenue", "ave", "street", "st", "road", "rd",
            "boulevard", "blvd", "drive", "dr", "parkway", "pkwy", "square", "sq", "east", "e", "west", "w", "usa", "us");

    private static volatile List<Map<String, Object>> places = List.of();

    private Google() {
    }

    static void setPlaces(List<Map<String, Object>> gazetteer) {
        places = gazetteer == null ? List.of() : List.copyOf(gazetteer);
    }

    /**
     * No API key is checked, so every request is answered, while Google answers REQUEST_DENIED
     * when the key is missing or invalid.
     */
    static StubServer.Reply handle(String path, Map<String, String> q) {
        switch (path) {
            case "/maps/api/geocode/json":
                if (q.containsKey("latlng")) {
                    double[] p = point(q.get("latlng"));
                    return answer(p == null ? List.of() : nearest(p), false, p == null ? "INVALID_REQUEST" : null);
                }
                if (q.containsKey("address"))   // bounds "lat,lng|lat,lng": the app sends the pickup point twice
                    return answer(search(q.get("address"), point(q.getOrDefault("bounds", "").split("\\|")[0])), false, null);
                return answer(List.of(), false, "INVALID_REQUEST");
            case "/maps/api/place/textsearch/json": {
                String query = q.getOrDefault("query", "");
                double[] p = point(query);
                return answer(p != null ? nearest(p) : search(query, null), true, null);
            }
            case "/maps/api/distancematrix/json":
                return StubServer.Reply.json(distanceMatrix(q.getOrDefault("origins", ""), q.getOrDefault("destinations", "")));
            default:
                return null;
        }
    }

    /** Great-circle distance in km (haversine). */
    public static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** "lat,lng" as two numbers, or null. */
    static double[] point(String s) {
        if (s == null) return null;
        String[] parts = s.trim().split("\\s*,\\s*");
        if (parts.length != 2) return null;
        try {
            double lat = Double.parseDouble(parts[0]), lng = Double.parseDouble(parts[1]);
            return Math.abs(lat) <= 90 && Math.abs(lng) <= 180 ? new double[] {lat, lng} : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static double lat(Map<String, Object> place) {
        return Double.parseDouble(StubServer.str(place, "lat"));
    }

    static double lng(Map<String, Object> place) {
        return Double.parseDouble(StubServer.str(place, "lng"));
    }

    /** The nearest place within NEAR_KM, as a list of zero or one. */
    static List<Map<String, Object>> nearest(double[] p) {
        Map<String, Object> best = null;
        double bestKm = NEAR_KM;
        for (Map<String, Object> place : places) {
            double d = km(p[0], p[1], lat(place), lng(place));
            if (d <= bestKm) {
                best = place;
                bestKm = d;
            }
        }
        return best == null ? List.of() : List.of(best);
    }

    /** Places matching every word of the text; nearest to "near" first when given. */
    static List<Map<String, Object>> search(String text, double[] near) {
        List<String> wanted = words(text);
        List<Map<String, Object>> found = new ArrayList<>();
        if (wanted.isEmpty()) return found;
        for (Map<String, Object> place : places) {
            Set<String> have = new HashSet<>(words(placeText(place)));
            boolean all = true;
            for (int i = 0; i < wanted.size() && all; i++) {
                String w = wanted.get(i);
                all = have.contains(w) || (i == wanted.size() - 1 && have.stream().anyMatch(h -> h.startsWith(w)));
            }
            if (all) found.add(place);
        }
        if (near != null) found.sort(Comparator.comparingDouble(pl -> km(near[0], near[1], lat(pl), lng(pl))));
        return found;
    }

    @SuppressWarnings("unchecked")
    private static String placeText(Map<String, Object> place) {
        StringBuilder sb = new StringBuilder(StubServer.str(place, "name")).append(' ').append(StubServer.str(place, "formatted_address"));
        for (Map<String, Object> c : (List<Map<String, Object>>) place.getOrDefault("address_components", List.of()))
            sb.append(' ').append(c.get("long_name")).append(' ').append(c.get("short_name"));
        return sb.toString();
    }

    static List<String> words(String text) {
        List<String> out = new ArrayList<>();
        for (String w : text.toLowerCase(Locale.ROOT).replaceAll("[^\\p{L}\\p{N}]+", " ").trim().split(" "))
            if (!w.isEmpty()) out.add(ABBREVIATIONS.getOrDefault(w, w));
        return out;
    }

    /** Google's reply: {"results":[...],"status":"OK"|"ZERO_RESULTS"|status}. */
    private static StubServer.Reply answer(List<Map<String, Object>> found, boolean textSearch, String status) {
        List<Object> results = new ArrayList<>();
        for (Map<String, Object> place : found) {
            Map<String, Object> r = new LinkedHashMap<>();
            // Results here carry no place_id or types, although Google's geocoding and place text
            // search results include them; text search results here also lack the name Google
            // returns.
            if (!textSearch) r.put("address_components", place.get("address_components"));
            r.put("formatted_address", place.get("formatted_address"));
            r.put("geometry", Map.of("location", Map.of("lat", lat(place), "lng", lng(place))));
            results.add(r);
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("results", results);
        reply.put("status", status != null ? status : results.isEmpty() ? "ZERO_RESULTS" : "OK");
        return StubServer.Reply.json(reply);
    }

    /** rows[i].elements[j] for origins i and destinations j ("lat,lng|lat,lng..."). */
    static Map<String, Object> distanceMatrix(String origins, String destinations) {
        List<String> from = Arrays.asList(origins.split("\\|")), to = Arrays.asList(destinations.split("\\|"));
        Map<String, Object> reply = new LinkedHashMap<>();
        if (origins.isBlank() || destinations.isBlank()) {
            reply.put("rows", List.of());
            reply.put("status", "INVALID_REQUEST");
            return reply;
        }
        List<Object> rows = new ArrayList<>();
        for (String o : from) {
            List<Object> elements = new ArrayList<>();
            for (String d : to) {
                double[] a = point(o), b = point(d);
                Map<String, Object> e = new LinkedHashMap<>();
                if (a == null || b == null) {
                    e.put("status", "NOT_FOUND");
                } else {
                    int metres = (int) Math.round(km(a[0], a[1], b[0], b[1]) * 1000);
                    int seconds = (int) Math.round(metres / (CITY_KMH / 3.6));
                    e.put("distance", textValue(distanceText(metres), metres));
                    e.put("duration", textValue(durationText(seconds), seconds));
                    e.put("status", "OK");
                }
                elements.add(e);
            }
            rows.add(Map.of("elements", elements));
        }
        // The reply has no origin_addresses or destination_addresses lists, which Google's
        // distance matrix reply always includes.
        reply.put("rows", rows);
        reply.put("status", "OK");
        return reply;
    }

    private static Map<String, Object> textValue(String text, int value) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("text", text);
        m.put("value", value);
        return m;
    }

    /** "850 m", "1.2 km", "123 km" as Google writes them. */
    static String distanceText(int metres) {
        if (metres < 1000) return metres + " m";
        double km = metres / 1000.0;
        return km >= 100 ? Math.round(km) + " km" : String.format(Locale.US, "%.1f km", km);
    }

    /** "1 min", "7 mins", "1 hour 5 mins" as Google writes them. */
    static String durationText(int seconds) {
        long mins = Math.max(1, Math.round(seconds / 60.0));
        long h = mins / 60, m = mins % 60;
        String minText = m + (m == 1 ? " min" : " mins");
        if (h == 0) return minText;
        String hourText = h + (h == 1 ? " hour" : " hours");
        return m == 0 ? hourText : hourText + " " + minText;
    }
}
