/*
 * Stand-in for the hailing back end (/hailservices/<name>, /services/send_log) and for the driver's
 * app, part of the replacement server. State lives in memory, seeded from seed.json by reset():
 * fleets and cab types, drivers and their cabs, users, trips, payments, ratings, acknowledgements,
 * tokens and log reports. Every answer is computed from that state and the request; the JSON names
 * are those of the app's models (response "1" ok / "0" fail, user_status "1" active / "0" not).
 * Each endpoint builds its whole reply in its own method below.
 *
 * Driver endpoints (GET or POST, query-string or JSON fields; reply {"response","message",...}):
 *   /driver/accept?trip_id=&driver_id=     trip 0 -> 1, event 1 (a cab of the trip's fleet)
 *   /driver/location?driver_id=&lat=&lng=  moves the cab
 *   /driver/arrive?trip_id=                trip 1 -> 5, event 7
 *   /driver/begin?trip_id=                 trip 1|5 -> 4, event 2
 *   /driver/complete?trip_id=&fare=        trip 1|4|5 -> 3, event 3 with price (fare optional: computed)
 *   /driver/request_payment?trip_id=       trip 3, event 5 with price (after "pay by phone")
 *   /driver/paid?trip_id=                  trip 3, event 4 with price
 *   /driver/notify?user_id=&type=9[&k=v]   any event on the user's channel (other fields as given)
 * Events go to PubSub.channel(user_id): {"type","trip_id","driver_id","device_id"[,"price"]}.
 */
package stubserver;

import static stubserver.StubServer.str;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;

public final class Backend {

    // ---- state: the seed classes use the app's JSON names, so seed.json reads straight into them ----

    public static class CabType {
        public String cab_type_id, name;
    }

    public static class Fleet {
        public String fleet_id, token, pay_with_driver_enabled = "0", future_orders_enabled = "0";
        public String roampay_username = "", roampay_password = "";   // RoamPay credentials, may be absent
        public double base_fare = 3.0, per_km = 1.75;
        public List<CabType> cab_types = new ArrayList<>();
    }

    public static class Driver {
        public String driver_id, driver_name, company_name, driver_contact, vehicle_number, vehicle_type,
                cab_id, device_id, roam_id, photo = "#3366CC", fleet_id;
        public double lat, lng;
    }

    public static class User {
        public String user_id, user_status = "1", email_address, password, firstname = "", lastname = "",
                phone_number = "", address = "", city = "", state = "", zip_code = "", fleet_id,
                device_token = "", user_cc_token = "", card_last4 = "", card_type = "";
        public boolean logged_in;
    }

    public static class Trip {
        public String trip_id, user_id, fleet_id, status = "0", pickup_address, dropoff_address, pickup_date,
                pickup_time, cab_type_id, no_of_passengers, driver_id = "", device_id = "", price = "",
                payment_method = "";   // "0" pay by phone, "1" pay the driver
        public double pickup_lat, pickup_lng, drop_lat, drop_lng;
    }

    public static class Seed {
        public List<Fleet> fleets = new ArrayList<>();
        public List<Driver> drivers = new ArrayList<>();
        public List<User> users = new ArrayList<>();
        public List<Map<String, Object>> places = new ArrayList<>();
    }

    private static final ObjectMapper SEED_READER = new ObjectMapper()
            .configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    static final double NEARBY_KM = 5;
    static final String EMAIL = "[^@\\s]+@[^@\\s]+\\.[^@\\s]+";

    private static Seed seed = new Seed();
    private static final List<Trip> trips = new ArrayList<>();
    private static final List<Map<String, Object>> payments = new ArrayList<>(), ratings = new ArrayList<>(),
            acks = new ArrayList<>(), logs = new ArrayList<>();
    private static int nextUserId, nextTripId, nextToken;

    private Backend() {
    }

    /** Reloads the seed and forgets trips, payments, ratings, acknowledgements, logs and events. */
    public static synchronized void reset() {
        try (InputStream in = new FileInputStream(System.getProperty("stub.seed", "stubs/server/seed.json"))) {
            seed = SEED_READER.readValue(in, Seed.class);
        } catch (Exception e) {
            throw new IllegalStateException("cannot read the stub seed: " + e, e);
        }
        for (List<?> l : List.of(trips, payments, ratings, acks, logs)) l.clear();
        nextUserId = 1000;
        nextTripId = 5000;
        nextToken = 0;
        Google.setPlaces(seed.places);
        PubSub.reset();
    }

    // ---- accessors for tests (copies) ----

    public static synchronized List<Trip> trips() {
        return new ArrayList<>(trips);
    }

    public static synchronized List<Map<String, Object>> payments() {
        return new ArrayList<>(payments);
    }

    public static synchronized List<Map<String, Object>> ratings() {
        return new ArrayList<>(ratings);
    }

    /** The acknowledgements as the app sent them (user_id, trip_id, type). */
    public static synchronized List<Map<String, Object>> acks() {
        return new ArrayList<>(acks);
    }

    /** Log reports received: {"header", "logs" (the text), "lines" (it split)}. */
    public static synchronized List<Map<String, Object>> logs() {
        return new ArrayList<>(logs);
    }

    /** The user with this email (case ignored), or null. */
    public static synchronized User user(String email) {
        for (User u : seed.users) if (u.email_address.equalsIgnoreCase(email.trim())) return u;
        return null;
    }

    /** The driver with this driver id or device id, or null. */
    public static synchronized Driver driver(String id) {
        for (Driver d : seed.drivers) if (d.driver_id.equals(id) || d.device_id.equals(id)) return d;
        return null;
    }

    // ---- the back end's endpoints ----

    /** Endpoints that refuse unknown and deactivated users (user_status "0"). */
    private static final Set<String> SIGNED_IN = Set.of("updateToken", "get_nearby_cabs", "get_cab_types", "book_a_cab_new",
            "booking_history", "cancel_trip", "approach_cabs", "get_driver_location", "makeCardPayments", "rating",
            "getinfo", "updateprofile", "changepassword", "updateRoamToken");

    /** Answers /hailservices/<name> (and "send_log"); null for an unknown name. */
    static synchronized Map<String, Object> service(String name, Map<String, Object> rq) {
        String uid = str(rq, "user_id");
        User u = userById(uid);
        boolean guest = name.equals("get_nearby_cabs") && uid.isEmpty();   // the map shows cabs to guests too
        Map<String, Object> m = null;
        if (SIGNED_IN.contains(name) && !guest) {
            if (u == null) m = reply("0", "Unknown user", "0");
            else if (!"1".equals(u.user_status)) m = reply("0", "Your account has been deactivated", "0");
        }
        if (m == null) m = switch (name) {
            case "return_fleet_id" -> returnFleetId(rq);
            case "passengerLogin" -> login(rq);
            case "registration" -> register(rq);
            case "passengerLogout" -> logout(u);
            case "updateToken" -> updateToken(u, rq);
            case "getRoamCredentials" -> roamCredentials(u, rq);
            case "get_nearby_cabs" -> nearbyCabs(u, rq);
            case "get_cab_types" -> cabTypes(u);
            case "getfaredriver" -> fare(u, rq);
            case "book_a_cab_new" -> book(u, rq);
            case "booking_history" -> history(u);
            case "cancel_trip" -> cancel(u, rq);
            case "approach_cabs" -> approachingCab(u, rq);
            case "get_driver_location" -> driverLocation(u, rq);
            case "pushPaymentMethod" -> paymentMethod(rq);
            case "makeCardPayments" -> cardPayment(u, rq);
            case "rating" -> rating(u, rq);
            case "updatePassengerNotificationLog" -> acknowledge(u, rq);
            case "getinfo" -> info(u);
            case "updateprofile" -> updateProfile(u, rq);
            case "changepassword" -> changePassword(u, rq);
            case "updateRoamToken" -> updateRoamToken(u, rq);
            case "send_log" -> sendLog(rq);
            default -> null;
        };
        // these two are read through "status" (ResponseDataModel.getStatus), not "response"
        if (name.equals("updateRoamToken") || name.equals("getRoamCredentials")) m.putIfAbsent("status", m.get("response"));
        return m;
    }

    /** {"response","message","user_status", then the pairs k1, v1, k2, v2...}. */
    private static Map<String, Object> reply(String response, String message, String userStatus, Object... kv) {
        Map<String, Object> m = pairs("response", response, "message", message, "user_status", userStatus);
        m.putAll(pairs(kv));
        return m;
    }

    private static User userById(String id) {
        for (User u : seed.users) if (u.user_id.equals(id)) return u;
        return null;
    }

    private static Fleet fleet(String id) {
        for (Fleet f : seed.fleets) if (f.fleet_id.equals(id)) return f;
        return null;
    }

    /** The user's fleet, else the first fleet of the seed (guests). */
    private static Fleet fleetOf(User u) {
        Fleet f = u == null ? null : fleet(u.fleet_id);
        return f != null ? f : seed.fleets.get(0);
    }

    private static Trip trip(String id) {
        for (Trip t : trips) if (t.trip_id.equals(id)) return t;
        return null;
    }

    /** The trip if it exists and belongs to the user. */
    private static Trip tripOf(User u, Map<String, Object> rq) {
        Trip t = trip(str(rq, "trip_id"));
        return t != null && t.user_id.equals(u.user_id) ? t : null;
    }

    private static Map<String, Object> returnFleetId(Map<String, Object> rq) {
        for (Fleet f : seed.fleets)
            if (f.token.equals(str(rq, "token"))) return reply("1", "Fleet found", "1", "fleet_id", f.fleet_id);
        return reply("0", "Invalid token", "1");
    }

    /** What a signed-in user gets (login and registration). */
    private static Map<String, Object> session(String message, User u) {
        Fleet f = fleetOf(u);
        u.logged_in = true;
        return reply("1", message, "1", "user_id", u.user_id, "fleet_id", f.fleet_id, "user_cc_token", u.user_cc_token,
                "pay_with_driver_enabled", f.pay_with_driver_enabled, "future_orders_enabled", f.future_orders_enabled);
    }

    private static Map<String, Object> login(Map<String, Object> rq) {
        User u = user(str(rq, "email"));
        if (u == null || !u.password.equals(str(rq, "password"))) return reply("0", "Invalid email or password", "1");
        if (!"1".equals(u.user_status)) return reply("0", "Your account has been deactivated", "0");
        u.device_token = str(rq, "device_token");
        return session("Login successful", u);
    }

    /** Failures the app tells apart by message: "VALIDATION_ERROR...", "Invalid credit card...", else "email exists". */
    private static Map<String, Object> register(Map<String, Object> rq) {
        for (String field : new String[] {"firstname", "email_address", "password"})
            if (str(rq, field).isEmpty()) return reply("0", "VALIDATION_ERROR: " + field + " is required", "1");
        String email = str(rq, "email_address"), fleetId = str(rq, "fleet_id");
        String card = str(rq, "credit_card_number").replaceAll("[ -]", "");
        if (!email.matches(EMAIL)) return reply("0", "VALIDATION_ERROR: email_address is not valid", "1");
        if (!fleetId.isEmpty() && fleet(fleetId) == null) return reply("0", "VALIDATION_ERROR: unknown fleet_id", "1");
        if (user(email) != null) return reply("0", "Email already exists", "1");
        if (!card.isEmpty() && !luhn(card)) return reply("0", "Invalid credit card number", "1");
        User u = new User();
        u.user_id = String.valueOf(++nextUserId);
        u.email_address = email;
        u.password = str(rq, "password");
        u.fleet_id = fleetId.isEmpty() ? seed.fleets.get(0).fleet_id : fleetId;
        copyProfile(rq, u);
        u.device_token = str(rq, "device_token");
        if (!card.isEmpty()) saveCard(u, card, str(rq, "card_type"));
        seed.users.add(u);
        return session("Registration successful", u);
    }

    private static void copyProfile(Map<String, Object> rq, User u) {
        if (rq.containsKey("firstname")) u.firstname = str(rq, "firstname");
        if (rq.containsKey("lastname")) u.lastname = str(rq, "lastname");
        if (rq.containsKey("phone_number")) u.phone_number = str(rq, "phone_number");
        if (rq.containsKey("street_address")) u.address = str(rq, "street_address");
        if (rq.containsKey("city")) u.city = str(rq, "city");
        if (rq.containsKey("state")) u.state = str(rq, "state");
        if (rq.containsKey("zip")) u.zip_code = str(rq, "zip");
    }

    private static Map<String, Object> logout(User u) {
        if (u == null) return reply("0", "Unknown user", "0");
        u.logged_in = false;
        u.device_token = "";
        return reply("1", "Logged out", u.user_status, "user_id", u.user_id, "fleet_id", u.fleet_id);
    }

    private static Map<String, Object> updateToken(User u, Map<String, Object> rq) {
        if (!str(rq, "device_token").isEmpty()) u.device_token = str(rq, "device_token");
        return reply("1", "Token updated", "1", "user_id", u.user_id);
    }

    /** The RoamPay credentials of the fleet named by fleet_id, else of the user's fleet. */
    private static Map<String, Object> roamCredentials(User u, Map<String, Object> rq) {
        Fleet f = fleet(str(rq, "fleet_id"));
        if (f == null && u != null) f = fleetOf(u);
        if (f == null) return reply("0", "Unknown fleet", "1");
        if (f.roampay_username.isEmpty()) return reply("0", "No RoamPay credentials for this fleet", "1");
        return reply("1", "RoamPay credentials", "1", "username", f.roampay_username, "password", f.roampay_password);
    }

    /**
     * NearByCabsData: the fleet's cabs within NEARBY_KM of the user (user_lat, user_long).
     */
    private static Map<String, Object> nearbyCabs(User u, Map<String, Object> rq) {
        String uid = str(rq, "user_id");
        double a = num(rq, "user_lat"), b = num(rq, "user_long");
        if (Double.isNaN(a) || Double.isNaN(b)) return reply("0", "User location is required", "1", "user_id", uid, "nearby_cabs", List.of());
        String fleetId = !str(rq, "fleet_id").isEmpty() ? str(rq, "fleet_id") : u != null ? u.fleet_id : "";
        List<Object> cabs = new ArrayList<>();
        for (Driver d : seed.drivers)
            if ((fleetId.isEmpty() || d.fleet_id.equals(fleetId))
                    && Google.km(a, b, d.lat, d.lng) <= NEARBY_KM)
                cabs.add(pairs("cab_id", d.cab_id, "vehicle_number", d.vehicle_number, "cab_lat", coord(d.lat),
                        "cab_long", coord(d.lng), "vehicle_type", d.vehicle_type));
        return reply(cabs.isEmpty() ? "0" : "1", cabs.isEmpty() ? "No cabs found nearby" : cabs.size() + " cabs found", "1",
                "user_id", uid, "nearby_cabs", cabs);
    }

    /** CabData: {"user_id","cab_types":[{"cab_type_id","name"}]} of the user's fleet. */
    private static Map<String, Object> cabTypes(User u) {
        List<Object> list = new ArrayList<>();
        for (CabType c : fleetOf(u).cab_types) list.add(pairs("cab_type_id", c.cab_type_id, "name", c.name));
        return reply(list.isEmpty() ? "0" : "1", "Cab types", "1", "user_id", u.user_id, "cab_types", list);
    }

    /** The fare for a distance in the fleet's tariff: base + per km, two decimals. */
    static String fareFor(Fleet f, double km) {
        return money(f.base_fare + f.per_km * km);
    }

    /** GetFareData: {"Status","Message","Result":{"fare"}} for orignlatlng -> destinationlatlng. */
    private static Map<String, Object> fare(User u, Map<String, Object> rq) {
        double[] from = Google.point(str(rq, "orignlatlng")), to = Google.point(str(rq, "destinationlatlng"));
        if (u != null && !"1".equals(u.user_status)) return pairs("Status", "0", "Message", "Your account has been deactivated");
        if (from == null || to == null || (to[0] == 0 && to[1] == 0))
            return pairs("Status", "0", "Message", "Pickup and drop-off locations are required");
        return pairs("Status", "1", "Message", "Estimated fare",
                "Result", pairs("fare", fareFor(fleetOf(u), Google.km(from[0], from[1], to[0], to[1]))));
    }

    /** A trip in status 0; "NA" (or no) cab type means any vehicle. */
    private static Map<String, Object> book(User u, Map<String, Object> rq) {
        Fleet f = fleetOf(u);
        double lat = num(rq, "pickup_lat"), lng = num(rq, "pickup_long");
        if (Double.isNaN(lat) || Double.isNaN(lng) || (lat == 0 && lng == 0)) return reply("0", "Pickup location is required", "1");
        String cabType = str(rq, "cab_type_id");
        if (!cabType.isEmpty() && !cabType.equals("NA") && f.cab_types.stream().noneMatch(c -> c.cab_type_id.equals(cabType)))
            return reply("0", "Unknown cab type", "1");
        Trip t = new Trip();
        t.trip_id = String.valueOf(++nextTripId);
        t.user_id = u.user_id;
        t.fleet_id = f.fleet_id;
        t.pickup_lat = lat;
        t.pickup_lng = lng;
        t.drop_lat = Double.isNaN(num(rq, "destination_lat")) ? 0 : num(rq, "destination_lat");
        t.drop_lng = Double.isNaN(num(rq, "destination_long")) ? 0 : num(rq, "destination_long");
        t.pickup_address = str(rq, "pickup_address");
        t.dropoff_address = str(rq, "destination_address");
        t.pickup_date = historyDate(str(rq, "pickup_date"));
        t.pickup_time = str(rq, "pickup_time").isEmpty() ? new SimpleDateFormat("hh:mm aa", Locale.US).format(new Date()) : str(rq, "pickup_time");
        t.cab_type_id = cabType;
        t.no_of_passengers = str(rq, "no_of_passengers");
        trips.add(t);
        return reply("1", "Your booking has been received", "1", "user_id", u.user_id, "trip_id", t.trip_id);
    }

    /** The app books with "yyyy-MM-dd" and reads history dates as "dd-MM-yyyy". */
    private static String historyDate(String date) {
        return date.matches("\\d{4}-\\d{2}-\\d{2}") ? date.substring(8) + "-" + date.substring(5, 7) + "-" + date.substring(0, 4)
                : date.isEmpty() ? new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(new Date()) : date;
    }

    /** TripList: {"user_id","trips":[TripData...]} newest first; response "0" when there are none. */
    private static Map<String, Object> history(User u) {
        List<Object> list = new ArrayList<>();
        for (Trip t : trips)
            if (t.user_id.equals(u.user_id))
                list.add(pairs("trip_id", t.trip_id, "driver_id", t.driver_id, "device_id", t.device_id, "status", t.status,
                        "pickup_address", t.pickup_address, "dropoff_address", t.dropoff_address, "pickup_date", t.pickup_date,
                        "pickup_time", t.pickup_time, "startLat", coord(t.pickup_lat), "startLong", coord(t.pickup_lng),
                        "dropLat", coord(t.drop_lat), "dropLng", coord(t.drop_lng)));
        Collections.reverse(list);
        return reply(list.isEmpty() ? "0" : "1", list.isEmpty() ? "No bookings found" : list.size() + " bookings", "1",
                "user_id", u.user_id, "trips", list);
    }

    /** Cancelling a waiting, accepted or arrived trip (0, 1, 5) makes it 2. */
    private static Map<String, Object> cancel(User u, Map<String, Object> rq) {
        Trip t = tripOf(u, rq);
        if (t == null) return reply("0", "Unknown trip", "1");
        if (!"015".contains(t.status)) return reply("0", "This trip can no longer be cancelled", "1");
        t.status = "2";
        return reply("1", "Your trip has been canceled", "1");
    }

    /** The trip's driver (by trip_id), else the driver with device_id; null when none. */
    private static Driver driverFor(User u, Map<String, Object> rq) {
        Trip t = tripOf(u, rq);
        if (t != null && !t.driver_id.isEmpty()) return driver(t.driver_id);
        return str(rq, "device_id").isEmpty() ? null : driver(str(rq, "device_id"));
    }

    /** ApproachingCabData: the driver's details, cab position and the trip's pickup point. */
    private static Map<String, Object> approachingCab(User u, Map<String, Object> rq) {
        Driver d = driverFor(u, rq);
        if (d == null) return reply("0", "No driver has accepted this trip yet", "1");
        Trip t = tripOf(u, rq);
        return reply("1", "Driver details", "1", "driver_name", d.driver_name, "company_name", d.company_name,
                "driver_contact", d.driver_contact, "vehicle_number", d.vehicle_number,
                "driver_img", "http://www.hailing-backend.example/driver_img/" + d.driver_id + ".png",
                "device_id", d.device_id, "roam_id", d.roam_id, "cab_lat", coord(d.lat), "cab_long", coord(d.lng),
                "pickup_lat", t == null ? "" : coord(t.pickup_lat), "pickup_lng", t == null ? "" : coord(t.pickup_lng));
    }

    /** ApproachingCabData: the cab position of the driver named by device_id (or the trip's). */
    private static Map<String, Object> driverLocation(User u, Map<String, Object> rq) {
        Driver d = driverFor(u, rq);
        if (d == null) return reply("0", "Driver not found", "1");
        return reply("1", "Driver location", "1", "device_id", d.device_id, "cab_lat", coord(d.lat), "cab_long", coord(d.lng));
    }

    /** Records the payment choice: response_type "0" pay by phone, "1" pay the driver. */
    private static Map<String, Object> paymentMethod(Map<String, Object> rq) {
        Trip t = trip(str(rq, "trip_id"));
        String type = str(rq, "response_type");
        if (t == null) return reply("0", "Unknown trip", "1");
        if (!type.equals("0") && !type.equals("1")) return reply("0", "Unknown payment method", "1");
        t.payment_method = type;
        return reply("1", type.equals("0") ? "You will pay by phone" : "You will pay the driver", "1", "trip_id", t.trip_id);
    }

    private static Map<String, Object> cardPayment(User u, Map<String, Object> rq) {
        Trip t = tripOf(u, rq);
        if (t == null) return reply("0", "Unknown trip", "1");
        double sub = num(rq, "sub_total_amount"), tip = str(rq, "tip").isEmpty() ? 0 : num(rq, "tip");
        if (!(sub >= 0 && tip >= 0)) return reply("0", "Invalid amount", "1");
        payments.add(pairs("payment_id", String.valueOf(payments.size() + 1), "trip_id", t.trip_id, "user_id", u.user_id,
                "trip_name", str(rq, "trip_name"), "sub_total_amount", money(sub), "tip", money(tip),
                "total_amount", money(sub + tip), "trip_payment_description", str(rq, "trip_payment_description"),
                "user_cc_token", u.user_cc_token));
        return reply("1", "Payment of $" + money(sub + tip) + " successful", "1", "user_id", u.user_id, "trip_id", t.trip_id);
    }

    private static Map<String, Object> rating(User u, Map<String, Object> rq) {
        Trip t = tripOf(u, rq);
        if (t == null) return reply("0", "Unknown trip", "1");
        Map<String, Object> r = pairs("trip_id", t.trip_id, "user_id", u.user_id, "device_id", str(rq, "device_id"));
        for (String k : new String[] {"car_rating", "driver_rating", "customer_rating", "overall_rating"}) {
            double v = num(rq, k);
            if (!(v >= 0 && v <= 5)) return reply("0", "Ratings must be between 0 and 5", "1");
            r.put(k, v);
        }
        r.put("notes", str(rq, "notes"));
        ratings.add(r);
        return reply("1", "Thanks for your ratings", "1");
    }

    private static Map<String, Object> acknowledge(User u, Map<String, Object> rq) {
        acks.add(new LinkedHashMap<>(rq));
        return reply("1", "Notification acknowledged", u == null ? "1" : u.user_status);
    }

    /** UserData: {"info":{"firstname","lastname","phone_number","email_address","address","city","state","zip_code"}}. */
    private static Map<String, Object> info(User u) {
        return reply("1", "User info", "1", "info", pairs("firstname", u.firstname, "lastname", u.lastname,
                "phone_number", u.phone_number, "email_address", u.email_address, "address", u.address, "city", u.city,
                "state", u.state, "zip_code", u.zip_code));
    }

    private static Map<String, Object> updateProfile(User u, Map<String, Object> rq) {
        String email = str(rq, "email_address");
        if (rq.containsKey("email_address")) {
            if (!email.matches(EMAIL)) return reply("0", "Email address is not valid", "1");
            User other = user(email);
            if (other != null && other != u) return reply("0", "Email already exists", "1");
            u.email_address = email;
        }
        copyProfile(rq, u);
        return reply("1", "Profile updated", "1", "user_id", u.user_id);
    }

    private static Map<String, Object> changePassword(User u, Map<String, Object> rq) {
        if (!u.password.equals(str(rq, "old_password"))) return reply("0", "Old password is not correct", "1");
        if (str(rq, "new_password").isEmpty()) return reply("0", "New password is required", "1");
        u.password = str(rq, "new_password");
        return reply("1", "Password changed", "1", "user_id", u.user_id);
    }

    /** Card registration; a Luhn failure says "Invalid credit card number" (responseCode "14", else "00"). */
    private static Map<String, Object> updateRoamToken(User u, Map<String, Object> rq) {
        String card = str(rq, "credit_card_number").replaceAll("[ -]", "");
        if (!luhn(card)) return reply("0", "Invalid credit card number", "1", "responseCode", "14");
        saveCard(u, card, str(rq, "card_type"));
        return reply("1", "Card registered", "1", "responseCode", "00", "user_cc_token", u.user_cc_token);
    }

    private static void saveCard(User u, String card, String type) {
        u.card_last4 = card.substring(card.length() - 4);
        u.card_type = type;
        u.user_cc_token = "rp_tok_" + u.user_id + "_" + u.card_last4 + "_" + (++nextToken);
    }

    static boolean luhn(String digits) {
        if (!digits.matches("\\d{12,19}")) return false;
        int sum = 0;
        for (int i = 0; i < digits.length(); i++) {
            int d = digits.charAt(digits.length() - 1 - i) - '0';
            sum += i % 2 == 0 ? d : d * 2 > 9 ? d * 2 - 9 : d * 2;
        }
        return sum % 10 == 0;
    }

    private static Map<String, Object> sendLog(Map<String, Object> rq) {
        String text = str(rq, "logs");
        logs.add(pairs("header", str(rq, "header"), "logs", text, "lines", text.isEmpty() ? List.of() : List.of(text.split("\n"))));
        return pairs("response", "1", "message", "Logs received");
    }

    // ---- the driver's app ----

    /** Trip steps: action -> {statuses it may start from, new status, event type}. */
    private static final Map<String, String[]> STEPS = Map.of(
            "accept", new String[] {"0", "1", "1"}, "arrive", new String[] {"1", "5", "7"},
            "begin", new String[] {"15", "4", "2"}, "complete", new String[] {"145", "3", "3"},
            "request_payment", new String[] {"3", "3", "5"}, "paid", new String[] {"3", "3", "4"});

    /** Answers /driver/<action>; see the top of this file. */
    static synchronized Map<String, Object> driverApp(String action, Map<String, Object> rq) {
        if (action.equals("location")) {
            Driver d = driver(str(rq, "driver_id"));
            double lat = num(rq, "lat"), lng = num(rq, "lng");
            if (d == null || Double.isNaN(lat) || Double.isNaN(lng)) return pairs("response", "0", "message", "Need a known driver_id, lat and lng");
            d.lat = lat;
            d.lng = lng;
            return pairs("response", "1", "message", "Moved", "driver_id", d.driver_id, "lat", coord(lat), "lng", coord(lng));
        }
        if (action.equals("notify")) {
            String uid = str(rq, "user_id");
            if (uid.isEmpty() || str(rq, "type").isEmpty()) return pairs("response", "0", "message", "Need user_id and type");
            Map<String, Object> event = new LinkedHashMap<>();
            for (String k : rq.keySet()) if (!k.equals("user_id")) event.put(k, str(rq, k));
            PubSub.publish(PubSub.channel(uid), event);
            return pairs("response", "1", "message", "Published", "channel", PubSub.channel(uid), "event", event);
        }
        String[] step = STEPS.get(action);
        if (step == null) return pairs("response", "0", "message", "Unknown driver action " + action);
        Trip t = trip(str(rq, "trip_id"));
        if (t == null) return pairs("response", "0", "message", "Unknown trip");
        if (!step[0].contains(t.status)) return pairs("response", "0", "message", "Cannot " + action + " trip " + t.trip_id + " in status " + t.status);
        if (action.equals("accept")) {
            Driver d = driver(str(rq, "driver_id"));
            if (d == null || !d.fleet_id.equals(t.fleet_id)) return pairs("response", "0", "message", "Need a driver_id of the trip's fleet");
            t.driver_id = d.driver_id;
            t.device_id = d.device_id;
        } else if (action.equals("complete")) {
            double fare = num(rq, "fare");
            t.price = !Double.isNaN(fare) ? money(fare)
                    : fareFor(fleet(t.fleet_id), Google.km(t.pickup_lat, t.pickup_lng, t.drop_lat, t.drop_lng));
        }
        t.status = step[1];
        Map<String, Object> event = pairs("type", step[2], "trip_id", t.trip_id, "driver_id", t.driver_id, "device_id", t.device_id);
        if ("345".contains(step[2])) event.put("price", t.price);
        PubSub.publish(PubSub.channel(t.user_id), event);
        return pairs("response", "1", "message", "Trip " + t.trip_id + " is now " + t.status, "trip_id", t.trip_id,
                "status", t.status, "channel", PubSub.channel(t.user_id), "event", event);
    }

    /** The driver's photo: a small PNG in the seed's colour for that driver. */
    static synchronized StubServer.Reply photo(String file) throws Exception {
        Driver d = file.endsWith(".png") ? driver(file.substring(0, file.length() - 4)) : null;
        if (d == null) return StubServer.Reply.notFound("/driver_img/" + file);
        int rgb = Integer.parseInt(d.photo.replace("#", ""), 16);
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return new StubServer.Reply(200, "image/png", out.toByteArray());
    }

    // ---- small helpers ----

    private static Map<String, Object> pairs(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /** A numeric request field, NaN when absent or not a number. */
    private static double num(Map<String, Object> rq, String key) {
        try {
            return Double.parseDouble(str(rq, key));
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    private static String coord(double v) {
        return String.valueOf(v);
    }

    private static String money(double v) {
        return String.format(Locale.US, "%.2f", v);
    }
}
