// Stand-in for the app's backend (the real server is not available here): reports computed from the position history and alerts.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static stubserver.StubServer.Data;
import static stubserver.StubServer.Request;
import static stubserver.StubServer.duration;
import static stubserver.StubServer.fail;
import static stubserver.StubServer.format;
import static stubserver.StubServer.num;
import static stubserver.StubServer.obj;
import static stubserver.StubServer.ok;

/**
 * Trip, route (map history), fuel, temperature, camera, fleet-usage, over-speed and alert reports,
 * alert types and critical alerts. Each method: one static handler, registered in register().
 */
final class ReportApi {

    /** A gap longer than this between two positions with the ignition on counts as "no data". */
    static final Duration MAX_GAP = Duration.ofMinutes(30);

    private ReportApi() {
    }

    static void register(StubServer server) {
        server.add("getTripData", Data.OBJECT, ReportApi::getTripData);
        server.add("getMovingTripData", Data.OBJECT, ReportApi::getMovingTripData);
        server.add("getPolyLineData", Data.OBJECT, ReportApi::getPolyLineData);
        server.add("getFuelReport", Data.OBJECT, ReportApi::getFuelReport);
        // Same form as getFuelReport; answers data.temperatureData with TemperatureDatum rows.
        server.add("getTemperatureReport", Data.OBJECT, ReportApi::getTemperatureReport);
        server.add("getCameraReport", Data.OBJECT, ReportApi::getCameraReport);
        server.add("getFleetUsageReport", Data.OBJECT, ReportApi::getFleetUsageReport);
        server.add("getOverSpeedReport", Data.OBJECT, ReportApi::getOverSpeedReport);
        server.add("getAlertType", Data.LIST, ReportApi::getAlertType);
        server.add("searchAlertTypeDta", Data.OBJECT, ReportApi::searchAlertTypeDta);
        server.add("getCriticalAlert", Data.LIST, ReportApi::getCriticalAlert);
    }

    /** State of the stretch from position i to i + 1: its start's state (idle that moves off counts as moving), or 4 for a gap with the ignition on. */
    private static int stretchState(List<SeedData.Position> positions, int i) {
        SeedData.Position a = positions.get(i);
        SeedData.Position b = positions.get(i + 1);
        int state = a.state();
        if (state != 0 && Duration.between(a.at, b.at).compareTo(MAX_GAP) > 0) {
            return 4;
        }
        if (state == 1 && (b.speed > 0 || SeedData.haversine(a.lat, a.lng, b.lat, b.lng) > 0.1)) {
            return 2;
        }
        return state;
    }

    /**
     * Trip report rows for device_id: the range split into moving (2), idle (1), stopped (0) and
     * no-data (4) parts. A number in "distance" drops moving parts shorter than that many km.
     */
    static JsonObject getTripData(Request request) {
        SeedData.User user = request.user();
        SeedData.Vehicle vehicle = request.vehicle(user, request.get("device_id"));
        LocalDateTime[] range = request.range("from_date", "to_date", "from_time", "to_time");
        double minDistance = parse(request.get("distance"));
        List<SeedData.Position> positions = vehicle.between(range[0], range[1]);
        if (positions.isEmpty()) {
            throw fail("No trip found for " + vehicle.registrationNo + " in the selected time");
        }
        // Parts: [state, first index, last index] over the stretches between positions.
        List<int[]> parts = new ArrayList<>();
        for (int i = 0; i < positions.size() - 1; i++) {
            int state = stretchState(positions, i);
            int[] current = parts.isEmpty() ? null : parts.get(parts.size() - 1);
            if (current != null && current[0] == state) {
                current[2] = i + 1;
            } else {
                parts.add(new int[]{state, i, i + 1});
            }
        }
        // Parked at the end: the stop lasts until the end of the range (or now).
        LocalDateTime rangeEnd = range[1].isBefore(request.now) ? range[1] : request.now;
        int lastIndex = positions.size() - 1;
        boolean parkedAtEnd = positions.get(lastIndex).ignition == 0 && positions.get(lastIndex).at.isBefore(rangeEnd);
        if (parkedAtEnd && (parts.isEmpty() || parts.get(parts.size() - 1)[0] != 0)) {
            parts.add(new int[]{0, lastIndex, lastIndex});
        }
        JsonArray rows = new JsonArray();
        for (int k = 0; k < parts.size(); k++) {
            int[] part = parts.get(k);
            List<SeedData.Position> stretch = positions.subList(part[1], part[2] + 1);
            LocalDateTime end = stretch.get(stretch.size() - 1).at;
            if (k == parts.size() - 1 && parkedAtEnd) {
                end = rangeEnd;
            }
            double km = SeedData.distance(stretch);
            if (part[0] != 2 || km >= minDistance) {
                rows.add(tripRow(stretch, part[0], end, km));
            }
        }
        if (rows.size() == 0) {
            throw fail("No trip longer than " + num(minDistance, 1) + " km for " + vehicle.registrationNo);
        }
        return ok("Trip report", obj("tripData", rows));
    }

    /**
     * The moving trip of device_id from from_date to to_date (each "y-M-d H:m:s"): one row per
     * moving stretch between two positions, with its average speed in km/h (a bare number).
     */
    static JsonObject getMovingTripData(Request request) {
        SeedData.User user = request.user();
        SeedData.Vehicle vehicle = request.vehicle(user, request.get("device_id"));
        LocalDateTime[] range = request.range("from_date", "to_date", null, null);
        List<SeedData.Position> positions = vehicle.between(range[0], range[1]);
        JsonArray rows = new JsonArray();
        for (int i = 0; i < positions.size() - 1; i++) {
            if (stretchState(positions, i) == 2) {
                SeedData.Position a = positions.get(i);
                SeedData.Position b = positions.get(i + 1);
                double hours = Duration.between(a.at, b.at).getSeconds() / 3600.0;
                double km = SeedData.haversine(a.lat, a.lng, b.lat, b.lng);
                rows.add(obj(
                        "speed", num(hours > 0 ? km / hours : 0, 1),
                        "startLocation", a.place,
                        "startDate", format(a.at),
                        "endLocation", b.place,
                        "endDate", format(b.at)));
            }
        }
        if (rows.size() == 0) {
            throw fail("No moving data for " + vehicle.registrationNo + " in the selected time");
        }
        return ok("Moving trip", obj("movingData", rows));
    }

    private static JsonObject tripRow(List<SeedData.Position> part, int state, LocalDateTime end, double km) {
        SeedData.Position first = part.get(0);
        SeedData.Position lastPosition = part.get(part.size() - 1);
        long seconds = Duration.between(first.at, end).getSeconds();
        double hours = seconds / 3600.0;
        return obj(
                "averageSpeed", num(state == 2 && hours > 0 ? km / hours : 0, 1) + " km/h",
                "distance", num(km, 2) + " km",
                "timeInterval", duration(seconds),
                "startLocation", first.place,
                "endLocation", lastPosition.place,
                "startDate", format(first.at),
                "endDate", format(end),
                "vehicleStatusImage", state);
    }

    private static double parse(String number) {
        try {
            return number.trim().isEmpty() ? 0 : Double.parseDouble(number.trim());
        } catch (NumberFormatException e) {
            throw fail("Enter the distance as a number");
        }
    }

    /**
     * Map history of device_id from from_date to to_date (each "y-M-d H:m:s"): one point per
     * moving position; each idle or stopped run is one point with its start and end.
     */
    static JsonObject getPolyLineData(Request request) {
        SeedData.User user = request.user();
        SeedData.Vehicle vehicle = request.vehicle(user, request.get("device_id"));
        LocalDateTime[] range = request.range("from_date", "to_date", null, null);
        List<SeedData.Position> positions = vehicle.between(range[0], range[1]);
        if (positions.isEmpty()) {
            throw fail("No route found for " + vehicle.registrationNo + " in the selected time");
        }
        JsonArray points = new JsonArray();
        int i = 0;
        while (i < positions.size()) {
            SeedData.Position first = positions.get(i);
            int j = i;
            if (first.state() != 2) {
                while (j + 1 < positions.size() && positions.get(j + 1).state() == first.state()) {
                    j++;
                }
            }
            SeedData.Position lastOfRun = positions.get(j);
            points.add(obj(
                    "latitude", first.lat,
                    "longitude", first.lng,
                    "vehicleStatus", first.state(),
                    "startDate", format(first.at),
                    "endDate", format(lastOfRun.at),
                    "place", first.place,
                    "speed", num(first.speed, 0),
                    "direction", num(first.direction, 0)));
            i = j + 1;
        }
        int trips = 0;
        long workingSeconds = 0;
        boolean inTrip = false, moved = false;
        for (int k = 0; k < positions.size(); k++) {
            SeedData.Position position = positions.get(k);
            if (position.ignition == 1) {
                inTrip = true;
                moved |= position.speed > 0;
                if (k + 1 < positions.size() && stretchState(positions, k) != 4) {
                    workingSeconds += Duration.between(position.at, positions.get(k + 1).at).getSeconds();
                }
            }
            if (inTrip && (position.ignition == 0 || k == positions.size() - 1)) {
                trips += moved ? 1 : 0;
                inTrip = false;
                moved = false;
            }
        }
        return ok("Route", obj(
                "sumOfDistance", num(SeedData.distance(positions), 2),
                "registrationNo", vehicle.registrationNo,
                "vehicleTypeId", vehicle.vehicleTypeId,
                "tripCount", String.valueOf(trips),
                "totalWorkingHours", duration(workingSeconds),
                "tripData", points));
    }

    /** Fuel readings of device_id in the range, with the distance covered since its start. */
    static JsonObject getFuelReport(Request request) {
        SeedData.User user = request.user();
        SeedData.Vehicle vehicle = request.vehicle(user, request.get("device_id"));
        LocalDateTime[] range = request.range("from_date", "to_date", "from_time", "to_time");
        List<SeedData.Position> positions = vehicle.between(range[0], range[1]);
        double capacity = parseOrZero(vehicle.fuelTankCapacity);
        JsonArray rows = new JsonArray();
        double km = 0;
        for (int i = 0; i < positions.size(); i++) {
            SeedData.Position p = positions.get(i);
            if (i > 0) {
                SeedData.Position before = positions.get(i - 1);
                km += SeedData.haversine(before.lat, before.lng, p.lat, p.lng);
            }
            if (p.fuel > 0) {
                rows.add(obj(
                        "deviceId", vehicle.deviceId,
                        "registrationNo", vehicle.registrationNo,
                        "logDateStart", format(p.at),
                        "location", p.place,
                        "fuelLevel", num(p.fuel, 1),
                        "fuelLitre", capacity > 0 ? num(p.fuel * capacity / 100, 1) : "",
                        "speed", num(p.speed, 0),
                        "distance", num(km, 2),
                        "temperature", p.temperature == 0 ? "0" : num(p.temperature, 1)));
            }
        }
        if (rows.size() == 0) {
            throw fail("No fuel data for " + vehicle.registrationNo + " in the selected time");
        }
        return ok("Fuel report", obj("fuelData", rows));
    }

    /** Temperature readings of device_id in the range (TemperatureDatum rows). */
    static JsonObject getTemperatureReport(Request request) {
        SeedData.User user = request.user();
        SeedData.Vehicle vehicle = request.vehicle(user, request.get("device_id"));
        LocalDateTime[] range = request.range("from_date", "to_date", "from_time", "to_time");
        List<SeedData.Position> positions = vehicle.between(range[0], range[1]);
        JsonArray rows = new JsonArray();
        double km = 0;
        for (int i = 0; i < positions.size(); i++) {
            SeedData.Position p = positions.get(i);
            if (i > 0) {
                SeedData.Position before = positions.get(i - 1);
                km += SeedData.haversine(before.lat, before.lng, p.lat, p.lng);
            }
            if (p.temperature != 0) {
                rows.add(obj(
                        "location", p.place,
                        "temperature", num(p.temperature, 1),
                        "logDateStart", format(p.at),
                        "distance", num(km, 2)));
            }
        }
        if (rows.size() == 0) {
            throw fail("No temperature data for " + vehicle.registrationNo + " in the selected time");
        }
        return ok("Temperature report", obj("temperatureData", rows));
    }

    /** Camera pictures of device_id in the range, newest first: time, place, and the picture's address on this server. */
    static JsonObject getCameraReport(Request request) {
        SeedData.User user = request.user();
        SeedData.Vehicle vehicle = request.vehicle(user, request.get("device_id"));
        LocalDateTime[] range = request.range("from_date", "to_date", "from_time", "to_time");
        JsonArray rows = new JsonArray();
        for (int i = vehicle.pictures.size() - 1; i >= 0; i--) {
            SeedData.Picture picture = vehicle.pictures.get(i);
            if (!picture.at.isBefore(range[0]) && !picture.at.isAfter(range[1]) && !picture.at.isAfter(request.now)) {
                SeedData.Position p = vehicle.latest(picture.at);
                rows.add(obj(
                        "captureTime", format(picture.at),
                        "location", p == null ? "" : p.place,
                        "imageUrl", "http://" + request.host + "/" + StubServer.encodeSegment(request.companyId)
                                + "/camera/" + vehicle.deviceId + "/" + StubServer.encodeSegment(picture.file)));
            }
        }
        if (rows.size() == 0) {
            throw fail("No pictures from " + vehicle.registrationNo + " in the selected time");
        }
        return ok("Vehicle gallery", obj("cameraData", rows));
    }

    /** Per vehicle of the user: running, idle and stopped time between its positions in the range, and the distance. */
    static JsonObject getFleetUsageReport(Request request) {
        SeedData.User user = request.user();
        LocalDateTime[] range = request.range("from_date", "to_date", "from_time", "to_time");
        JsonArray rows = new JsonArray();
        for (SeedData.Vehicle vehicle : request.company.vehiclesOf(user)) {
            List<SeedData.Position> positions = vehicle.between(range[0], range[1]);
            long[] seconds = new long[5];
            for (int i = 0; i < positions.size() - 1; i++) {
                seconds[stretchState(positions, i)] += Duration.between(positions.get(i).at, positions.get(i + 1).at).getSeconds();
            }
            rows.add(obj(
                    "registrationNo", vehicle.registrationNo,
                    "runningTime", duration(seconds[2]),
                    "idleTime", duration(seconds[1]),
                    "stoppedTime", duration(seconds[0]),
                    "distance", num(SeedData.distance(positions), 2)));
        }
        if (rows.size() == 0) {
            throw fail("No vehicle found");
        }
        return ok("Fleet usage report", obj("fleetUsageData", rows));
    }

    private static double parseOrZero(String number) {
        try {
            return Double.parseDouble(number.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** Per vehicle of device_id (comma list): the positions faster than speed_limit. */
    static JsonObject getOverSpeedReport(Request request) {
        SeedData.User user = request.user();
        List<SeedData.Vehicle> vehicles = request.vehicles(user, request.get("device_id"));
        LocalDateTime[] range = request.range("from_date", "to_date", "from_time", "to_time");
        double limit;
        try {
            limit = Double.parseDouble(request.get("speed_limit").trim());
        } catch (NumberFormatException e) {
            throw fail("Select a speed limit");
        }
        JsonArray parents = new JsonArray();
        for (SeedData.Vehicle vehicle : vehicles) {
            JsonArray children = new JsonArray();
            double max = 0;
            for (SeedData.Position p : vehicle.between(range[0], range[1])) {
                if (p.speed > limit) {
                    max = Math.max(max, p.speed);
                    children.add(obj("speed", num(p.speed, 0), "locationName", p.place, "logDateStart", format(p.at)));
                }
            }
            if (children.size() > 0) {
                parents.add(obj(
                        "deviceId", vehicle.deviceId,
                        "registrationNo", vehicle.registrationNo,
                        "vehicleTypeId", vehicle.vehicleTypeId,
                        "maxSpeed", num(max, 0),
                        "overspeedCount", String.valueOf(children.size()),
                        "overspeedData", children));
            }
        }
        if (parents.size() == 0) {
            throw fail("No speed above " + num(limit, 0) + " km/h in the selected time");
        }
        return ok("Over-speed report", obj("parentData", parents));
    }

    static JsonObject getAlertType(Request request) {
        request.user();
        JsonArray list = new JsonArray();
        for (SeedData.AlertType type : request.company.alertTypes) {
            list.add(obj("alertTypeId", type.alertTypeId, "alertTypeName", type.alertTypeName));
        }
        return ok("Alert types", list);
    }

    /** Alerts of the vehicles and alert types (comma lists; no type = all) in the range, newest first. */
    static JsonObject searchAlertTypeDta(Request request) {
        SeedData.User user = request.user();
        List<SeedData.Vehicle> vehicles = request.vehicles(user, request.get("device_id"));
        LocalDateTime[] range = request.range("from_date", "to_date", "from_time", "to_time");
        Set<String> types = new HashSet<>();
        for (String id : request.get("alert_type_id").split(",")) {
            if (!id.trim().isEmpty()) {
                if (request.company.alertType(id.trim()) == null) {
                    throw fail("Unknown alert type " + id.trim());
                }
                types.add(id.trim());
            }
        }
        JsonArray rows = new JsonArray();
        List<SeedData.Alert> alerts = request.company.alerts;
        for (int i = alerts.size() - 1; i >= 0; i--) {
            SeedData.Alert alert = alerts.get(i);
            SeedData.Vehicle vehicle = request.company.vehicle(alert.deviceId);
            if (vehicles.contains(vehicle) && (types.isEmpty() || types.contains(alert.alertTypeId))
                    && !alert.at.isBefore(range[0]) && !alert.at.isAfter(range[1]) && !alert.at.isAfter(request.now)) {
                rows.add(alertRow(request, alert, vehicle));
            }
        }
        if (rows.size() == 0) {
            throw fail("No alerts found in the selected time");
        }
        return ok("Alert report", obj("alertData", rows));
    }

    private static JsonObject alertRow(Request request, SeedData.Alert alert, SeedData.Vehicle vehicle) {
        SeedData.AlertType type = request.company.alertType(alert.alertTypeId);
        SeedData.Position p = vehicle.latest(alert.at);
        return obj(
                "deviceId", vehicle.deviceId,
                "registrationNo", vehicle.registrationNo,
                "alertTypeId", alert.alertTypeId,
                "alertTypeName", type == null ? "" : type.alertTypeName,
                "alertTime", format(alert.at),
                "location", p == null ? "" : p.place,
                "speed", p == null ? "0" : num(p.speed, 0),
                "latitude", p == null ? "" : num(p.lat, 6),
                "longitude", p == null ? "" : num(p.lng, 6));
    }

    /** Alerts of critical types on user_id's vehicles in the last 24 hours, newest first. */
    static JsonObject getCriticalAlert(Request request) {
        SeedData.User target = request.managedUser(request.user(), request.get("user_id"));
        List<SeedData.Vehicle> vehicles = request.company.vehiclesOf(target);
        LocalDateTime from = request.now.minusHours(24);
        JsonArray rows = new JsonArray();
        List<SeedData.Alert> alerts = new ArrayList<>(request.company.alerts);
        for (int i = alerts.size() - 1; i >= 0; i--) {
            SeedData.Alert alert = alerts.get(i);
            SeedData.AlertType type = request.company.alertType(alert.alertTypeId);
            SeedData.Vehicle vehicle = request.company.vehicle(alert.deviceId);
            if (type != null && type.critical && vehicles.contains(vehicle)
                    && !alert.at.isBefore(from) && !alert.at.isAfter(request.now)) {
                rows.add(alertRow(request, alert, vehicle));
            }
        }
        if (rows.size() == 0) {
            throw fail("No critical alert in the last 24 hours");
        }
        return ok("Critical alerts", rows);
    }
}
