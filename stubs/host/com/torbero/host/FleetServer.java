/*
 * A plain stand-in for the fleet server, which commands real vehicles and can't be had here. It
 * serves only what the app calls, on 127.0.0.1, computing its replies from stubs/fleet.json and from
 * what the app posts, which it keeps in memory while it runs. Each base is served under its own
 * first path segment, all from the same data.
 */
package com.torbero.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class FleetServer {

    private static FleetServer running;

    private final HttpServer http;
    /** users, statuses, devices, geozones and notifications, as loaded and as changed since. */
    public JSONObject data;
    /** token to the signed-in user */
    public final Map<String, JSONObject> sessions = Collections.synchronizedMap(new HashMap<String, JSONObject>());
    /** registered push id to the token it was registered with */
    public final Map<String, String> pushIds = Collections.synchronizedMap(new HashMap<String, String>());
    /** the path of every request, in order of arrival */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    private FleetServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /**
     * Starts the server once, points the app at it with the fleet.root system property, and
     * returns it with its data loaded afresh.
     */
    public static synchronized FleetServer start() throws IOException {
        if (running == null) {
            running = new FleetServer();
            System.setProperty("fleet.root", "http://127.0.0.1:" + running.http.getAddress().getPort() + "/app/");
        }
        running.reset();
        return running;
    }

    public synchronized void reset() throws IOException {
        try {
            data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/fleet.json")), StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IOException(e);
        }
        sessions.clear();
        pushIds.clear();
        requests.clear();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String path = exchange.getRequestURI().getPath();
        String[] segments = path.split("/");
        String reply;
        try {
            if (exchange.getRequestMethod().equals("POST")
                    && !String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type")).startsWith("application/json")) {
                throw new IllegalArgumentException("a POST takes application/json");
            }
            // /{base}/api/v1/{group}/{action}/...
            reply = answer(path, Arrays.copyOfRange(segments, 4, segments.length), body).toString();
        } catch (Exception e) {
            reply = "{\"status_code\":\"400\",\"success\":\"0\",\"reason\":" + JSONObject.quote("Bad request: " + e) + "}";
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private synchronized JSONObject answer(String path, String[] p, String body) throws JSONException {
        requests.add(path);
        String route = p[0] + "/" + p[1];
        if (route.equals("auth/bases")) {
            return new JSONObject().put("status_code", "200").put("values", data.getJSONArray("bases"));
        }
        if (route.equals("auth/login")) {
            return login(new JSONObject(body));
        }
        if (route.equals("auth/logout")) {
            return logout(p[2], p[3]);
        }
        String token = p[p.length - 1];
        JSONObject user = sessions.get(token);
        if (user == null) {
            return refusal("401", "Session expired, please log in again");
        }
        switch (route) {
            case "notification/register-push":
                pushIds.put(p[3], token);
                return done();
            case "notification/unregister-push":
                pushIds.remove(p[2]);
                return done();
            case "notification/getnotifications":
                return done().put("messages", data.getJSONArray("notifications"));
            case "eventdata/fleetmetadata":
                return fleetMetadata(user);
            case "eventdata/fleetdata":
                return fleetData(p[2], Integer.parseInt(p[5]), Integer.parseInt(p[6]));
            case "eventdata/devicemetadata": {
                JSONObject device = device(p[2]);
                return device == null ? refusal("404", "Unknown device " + p[2])
                        : done().put("metadata", device.optJSONArray("history") == null ? new JSONArray() : device.getJSONArray("history"))
                                .put("state", device.optJSONObject("state"));
            }
            case "device/getalldevices":
                return done().put("hasUpdateDevicePrivileges", user.getBoolean("hasUpdateDevicePrivileges"))
                        .put("devices", data.getJSONArray("devices"));
            case "command/feature":
                return feature(new JSONObject(body));
            case "geozone/getgeozones":
                return geozones(user, Integer.parseInt(p[2]), Integer.parseInt(p[3]));
            case "geozone/updategeozone":
                return updateGeozone(new JSONObject(body));
            default:
                return refusal("404", "Unknown request " + path);
        }
    }

    private JSONObject login(JSONObject credentials) throws JSONException {
        JSONArray users = data.getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            JSONObject user = users.getJSONObject(i);
            if (user.getString("accountID").equals(credentials.optString("accountID"))
                    && user.getString("userID").equals(credentials.optString("userID"))
                    && user.getString("password").equals(credentials.optString("password"))) {
                String token = UUID.randomUUID().toString();
                sessions.put(token, user);
                return new JSONObject().put("status_code", "200").put("token", token);
            }
        }
        return refusal("401", "Invalid account, username or password");
    }

    /** Ends every session of that user, and drops the push ids registered under them. */
    private JSONObject logout(String account, String userID) throws JSONException {
        List<String> ended = new ArrayList<>();
        for (Map.Entry<String, JSONObject> session : sessions.entrySet()) {
            if (session.getValue().getString("accountID").equals(account) && session.getValue().getString("userID").equals(userID)) {
                ended.add(session.getKey());
            }
        }
        sessions.keySet().removeAll(ended);
        pushIds.values().removeAll(ended);
        return done();
    }

    private JSONObject fleetMetadata(JSONObject user) throws JSONException {
        JSONArray statuses = data.getJSONArray("statuses"), metadata = new JSONArray();
        for (int i = 0; i < statuses.length(); i++) {
            JSONObject status = statuses.getJSONObject(i);
            metadata.put(new JSONObject(status.toString()).put("count", String.valueOf(inStatus(status.getString("statusCode")).size())));
        }
        return done().put("hasUpdateDevicePrivileges", user.getBoolean("hasUpdateDevicePrivileges")).put("metadata", metadata);
    }

    /** The entries of one status, start to start + size: each device in it, as its latest event. */
    private JSONObject fleetData(String statusCode, int start, int size) throws JSONException {
        List<JSONObject> devices = inStatus(statusCode);
        if (start >= devices.size()) {
            return new JSONObject().put("success", "0").put("reason", "No more entries");
        }
        JSONArray entries = new JSONArray();
        for (JSONObject device : devices.subList(start, Math.min(start + size, devices.size()))) {
            String time = String.valueOf(device.getLong("deviceLastValidTimestamp"));
            entries.put(new JSONObject().put("deviceID", device.getString("deviceID"))
                    .put("deviceDescription", device.getString("deviceDescription"))
                    .put("statusCode", statusCode).put("statusDescription", statusDescription(statusCode))
                    .put("latitude", device.getDouble("deviceLastValidLatitude"))
                    .put("longitude", device.getDouble("deviceLastValidLongitude"))
                    .put("speed", device.getDouble("deviceLastValidSpeed"))
                    .put("pinColor", device.getString("pinColor")).put("pinTag", device.getString("pinTag"))
                    .put("address", device.getString("deviceLastValidAddress"))
                    .put("additionalPinDisplay", device.opt("additionalPinDisplay"))
                    .put("timestamp", time).put("creationTime", time));
        }
        return done().put("metadata", entries);
    }

    private JSONObject feature(JSONObject command) throws JSONException {
        JSONObject device = device(command.optString("deviceID"));
        JSONObject state = device == null || device.optJSONObject("state") == null ? null
                : device.getJSONObject("state").optJSONObject(command.optString("feature"));
        if (state == null) {
            return refusal("404", "Unknown device or feature");
        }
        state.put("state", command.getString("state"));
        return done();
    }

    private JSONObject geozones(JSONObject user, int start, int size) throws JSONException {
        JSONArray zones = data.getJSONArray("geozones"), page = new JSONArray();
        if (start >= zones.length()) {
            return refusal("404", "No more geozones");
        }
        for (int i = start; i < Math.min(start + size, zones.length()); i++) {
            page.put(wireZone(zones.getJSONObject(i)));
        }
        return new JSONObject().put("status_code", "200")
                .put("hasUpdateGeozonePrivileges", user.getBoolean("hasUpdateGeozonePrivileges")).put("geozones", page);
    }

    /** Keeps every geozoneArrival and geozoneDeparture flag posted, and answers with the whole zone. */
    private JSONObject updateGeozone(JSONObject update) throws JSONException {
        JSONObject zone = zone(update.optString("geozoneID"));
        if (zone == null) {
            return refusal("404", "Unknown geozone");
        }
        for (Iterator<String> keys = update.keys(); keys.hasNext(); ) {
            String key = keys.next();
            if (key.startsWith("geozoneArrival") || key.startsWith("geozoneDeparture")) {
                zone.put(key, update.getBoolean(key));
            }
        }
        return wireZone(zone).put("status_code", "200");
    }

    /** The zone as the app reads it: its points as geozonePoint1 to 8, "0.0,0.0" where none. */
    private static JSONObject wireZone(JSONObject zone) throws JSONException {
        JSONObject wire = new JSONObject(zone.toString());
        JSONArray points = (JSONArray) wire.remove("points");
        for (int i = 0; i < 8; i++) {
            wire.put("geozonePoint" + (i + 1), i < points.length() ? points.getString(i) : "0.0,0.0");
        }
        return wire;
    }

    public synchronized JSONObject device(String deviceID) {
        return find("devices", "deviceID", deviceID);
    }

    public synchronized JSONObject zone(String geozoneID) {
        return find("geozones", "geozoneID", geozoneID);
    }

    private JSONObject find(String list, String key, String value) {
        JSONArray items = data.optJSONArray(list);
        for (int i = 0; i < items.length(); i++) {
            if (items.optJSONObject(i).optString(key).equals(value)) {
                return items.optJSONObject(i);
            }
        }
        return null;
    }

    public synchronized List<JSONObject> inStatus(String statusCode) throws JSONException {
        List<JSONObject> found = new ArrayList<>();
        JSONArray devices = data.getJSONArray("devices");
        for (int i = 0; i < devices.length(); i++) {
            if (devices.getJSONObject(i).getString("statusCode").equals(statusCode)) {
                found.add(devices.getJSONObject(i));
            }
        }
        return found;
    }

    private String statusDescription(String statusCode) throws JSONException {
        return find("statuses", "statusCode", statusCode).getString("statusDescription");
    }

    private static JSONObject done() throws JSONException {
        return new JSONObject().put("status_code", "200").put("success", "1");
    }

    private static JSONObject refusal(String statusCode, String reason) throws JSONException {
        return new JSONObject().put("status_code", statusCode).put("success", "0").put("reason", reason);
    }
}
