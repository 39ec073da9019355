// Stand-in for the app's backend (the real server is not available here): geofences and the vehicles put on them.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static stubserver.StubServer.Data;
import static stubserver.StubServer.Request;
import static stubserver.StubServer.fail;
import static stubserver.StubServer.num;
import static stubserver.StubServer.obj;
import static stubserver.StubServer.ok;

/**
 * Geofence names, geofence/vehicle rows and polygon points. Each method: one static handler,
 * registered in register().
 */
final class GeofenceApi {

    private GeofenceApi() {
    }

    static void register(StubServer server) {
        server.add("getGeofenceName", Data.LIST, GeofenceApi::getGeofenceName);
        server.add("getGeofencingData", Data.LIST, GeofenceApi::getGeofencingData);
        server.add("getGeofencingPoint", Data.LIST, GeofenceApi::getGeofencingPoint);
        server.add("addGeofence", Data.OBJECT, GeofenceApi::addGeofence);
    }

    /** A geofence is visible to a user who drew it, to an admin, or when one of its vehicles is the user's. */
    private static boolean visible(Request request, SeedData.User user, SeedData.Geofence geofence) {
        if (user.isAdmin() || user.userId.equals(geofence.userId)) {
            return true;
        }
        List<SeedData.Vehicle> vehicles = request.company.vehiclesOf(user);
        for (SeedData.GeofenceLink link : geofence.vehicles) {
            if (vehicles.contains(request.company.vehicle(link.deviceId))) {
                return true;
            }
        }
        return false;
    }

    /** JSON body: user_name, hash_key, user_id (the caller or a user they manage). */
    static JsonObject getGeofenceName(Request request) {
        SeedData.User target = request.managedUser(request.user(), request.get("user_id"));
        JsonArray list = new JsonArray();
        for (SeedData.Geofence geofence : request.company.geofences) {
            if (visible(request, target, geofence)) {
                list.add(obj("geofenceId", geofence.geofenceId, "geofenceName", geofence.geofenceName));
            }
        }
        if (list.size() == 0) {
            throw fail("No geofence found");
        }
        return ok("Geofences", list);
    }

    /**
     * One row per vehicle on a geofence, filtered by device_id (comma list) and geofence_id when
     * sent; "geofencingDeviceId" is the id getGeofencingPoint takes.
     */
    static JsonObject getGeofencingData(Request request) {
        SeedData.User user = request.user();
        if (!request.get("user_id").trim().isEmpty()) {
            user = request.managedUser(user, request.get("user_id"));
        }
        List<SeedData.Vehicle> vehicles = request.get("device_id").trim().isEmpty()
                ? request.company.vehiclesOf(user) : request.vehicles(user, request.get("device_id"));
        String geofenceId = request.get("geofence_id").trim();
        if (!geofenceId.isEmpty() && request.company.geofence(geofenceId) == null) {
            throw fail("Unknown geofence " + geofenceId);
        }
        JsonArray rows = new JsonArray();
        for (SeedData.Geofence geofence : request.company.geofences) {
            if (!geofenceId.isEmpty() && !geofence.geofenceId.equals(geofenceId)) {
                continue;
            }
            for (SeedData.GeofenceLink link : geofence.vehicles) {
                SeedData.Vehicle vehicle = request.company.vehicle(link.deviceId);
                if (vehicle == null || !vehicles.contains(vehicle)) {
                    continue;
                }
                SeedData.Position last = vehicle.latest(request.now);
                boolean inside = last != null && geofence.contains(last.lat, last.lng);
                rows.add(obj(
                        "geofencingDeviceId", link.linkId,
                        "geofenceId", geofence.geofenceId,
                        "geofenceName", geofence.geofenceName,
                        "deviceId", vehicle.deviceId,
                        "registrationNo", vehicle.registrationNo,
                        "vehicleInside", inside ? "1" : "0",
                        "place", last == null ? "" : last.place));
            }
        }
        if (rows.size() == 0) {
            throw fail("No geofence found for the selected vehicles");
        }
        return ok("Geofence vehicles", rows);
    }

    /**
     * The polygon (stX latitude, stY longitude) for device_id, which may be a row's
     * geofencingDeviceId, a vehicle's device id (its first geofence) or a geofence id.
     */
    static JsonObject getGeofencingPoint(Request request) {
        SeedData.User user = request.user();
        String id = request.get("device_id").trim();
        SeedData.Geofence found = null;
        for (SeedData.Geofence geofence : request.company.geofences) {
            for (SeedData.GeofenceLink link : geofence.vehicles) {
                if (found == null && link.linkId.equals(id)) {
                    found = geofence;
                }
            }
        }
        SeedData.Vehicle vehicle = request.company.vehicle(id);
        if (found == null && vehicle != null) {
            request.vehicle(user, id);
            for (SeedData.Geofence geofence : request.company.geofences) {
                for (SeedData.GeofenceLink link : geofence.vehicles) {
                    if (found == null && link.deviceId.equals(id)) {
                        found = geofence;
                    }
                }
            }
        }
        if (found == null) {
            found = request.company.geofence(id);
        }
        if (found == null || !visible(request, user, found)) {
            throw fail("No geofence found");
        }
        JsonArray points = new JsonArray();
        for (List<Double> point : found.points) {
            points.add(obj("stX", num(point.get(0), 6), "stY", num(point.get(1), 6)));
        }
        if (points.size() == 0) {
            throw fail("Geofence " + found.geofenceName + " has no points");
        }
        return ok("Geofence " + found.geofenceName, points);
    }

    /**
     * A new geofence drawn by the caller: geofence_name (unique in the company), points
     * ("lat,lng;lat,lng;...", at least 3) and device_id (comma list of the caller's vehicles put on it).
     */
    static JsonObject addGeofence(Request request) {
        SeedData.User user = request.user();
        String name = request.get("geofence_name").trim();
        if (name.isEmpty()) {
            throw fail("Enter a geofence name");
        }
        for (SeedData.Geofence geofence : request.company.geofences) {
            if (geofence.geofenceName.equalsIgnoreCase(name)) {
                throw fail("A geofence named " + name + " already exists");
            }
        }
        List<List<Double>> points = new ArrayList<>();
        for (String point : request.get("points").split(";")) {
            if (point.trim().isEmpty()) {
                continue;
            }
            try {
                String[] parts = point.split(",");
                double lat = Double.parseDouble(parts[0].trim());
                double lng = Double.parseDouble(parts[1].trim());
                if (parts.length != 2 || !(Math.abs(lat) <= 90) || !(Math.abs(lng) <= 180)) {
                    throw new NumberFormatException(point);
                }
                points.add(List.of(lat, lng));
            } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
                throw fail("Invalid geofence point " + point.trim());
            }
        }
        if (points.size() < 3) {
            throw fail("Mark at least 3 points on the map");
        }
        List<SeedData.Vehicle> vehicles = request.vehicles(user, request.get("device_id"));
        long lastGeofenceId = 0, lastLinkId = 0;
        for (SeedData.Geofence other : request.company.geofences) {
            lastGeofenceId = Math.max(lastGeofenceId, number(other.geofenceId));
            for (SeedData.GeofenceLink link : other.vehicles) {
                lastLinkId = Math.max(lastLinkId, number(link.linkId));
            }
        }
        SeedData.Geofence geofence = new SeedData.Geofence();
        geofence.geofenceId = String.valueOf(lastGeofenceId + 1);
        geofence.geofenceName = name;
        geofence.userId = user.userId;
        geofence.points = points;
        geofence.vehicles = new ArrayList<>();
        for (SeedData.Vehicle vehicle : vehicles) {
            SeedData.GeofenceLink link = new SeedData.GeofenceLink();
            link.linkId = String.valueOf(++lastLinkId);
            link.deviceId = vehicle.deviceId;
            geofence.vehicles.add(link);
        }
        request.company.geofences.add(geofence);
        return ok("Geofence " + name + " saved", obj("geofenceId", geofence.geofenceId));
    }

    /** A numeric id's value; 0 for one that is not numeric. */
    private static long number(String id) {
        try {
            return Long.parseLong(id);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
