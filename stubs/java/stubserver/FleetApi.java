// Stand-in for the app's backend (the real server is not available here): live state, vehicle list and vehicle commands.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import static stubserver.StubServer.Data;
import static stubserver.StubServer.Request;
import static stubserver.StubServer.fail;
import static stubserver.StubServer.format;
import static stubserver.StubServer.num;
import static stubserver.StubServer.obj;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.round;

/**
 * Live tracking and location, the 7-day chart, distances, share link, parking, immobiliser,
 * nearest vehicles, vehicle types, the vehicle list and vehicle edits. Each method: one static
 * handler, registered in register().
 */
final class FleetApi {

    private FleetApi() {
    }

    static void register(StubServer server) {
        server.add("liveTrackingData", Data.OBJECT, FleetApi::liveTrackingData);
        server.add("liveLocationData", Data.OBJECT, FleetApi::liveLocationData);
        server.add("getLineChartData", Data.LIST, FleetApi::getLineChartData);
        server.add("getDistance", Data.LIST, FleetApi::getDistance);
        server.add("getShareLink", Data.OBJECT, FleetApi::getShareLink);
        server.add("updateParkingStatus", Data.NONE, FleetApi::updateParkingStatus);
        server.add("getMobligeStatus", Data.LIST, FleetApi::getMobligeStatus);
        server.add("getUpdateMobligeStatus", Data.NONE, FleetApi::getUpdateMobligeStatus);
        server.add("getNearestVehicleDevice", Data.LIST, FleetApi::getNearestVehicleDevice);
        server.add("getVehicleType", Data.LIST, FleetApi::vehicleTypes);
        server.add("getVehicalType", Data.LIST, FleetApi::vehicleTypes);
        server.add("getSearchVehicleData", Data.OBJECT, FleetApi::getSearchVehicleData);
        server.add("updateVehicalType", Data.NONE, FleetApi::updateVehicalType);
        server.add("resetVehicleDate", Data.NONE, FleetApi::resetVehicleDate);
        server.add("getUserGroupDetails", Data.OBJECT, FleetApi::getUserGroupDetails);
        server.add("getUserGroupSearch", Data.LIST, FleetApi::getUserGroupSearch);
        server.add("renewLicense", Data.NONE, FleetApi::renewLicense);
    }

    /** The vehicle of device_id when sent, else all of the user's vehicles. */
    private static List<SeedData.Vehicle> asked(Request request, SeedData.User user) {
        if (!request.get("device_id").trim().isEmpty()) {
            return Collections.singletonList(request.vehicle(user, request.get("device_id")));
        }
        return request.company.vehiclesOf(user);
    }

    static LocalDateTime startOfToday(Request request) {
        return request.now.toLocalDate().atStartOfDay();
    }

    /** Counts by live status, today's alerts and one VehicleLiveData per vehicle. */
    static JsonObject liveTrackingData(Request request) {
        SeedData.User user = request.user();
        List<SeedData.Vehicle> vehicles = asked(request, user);
        int[] counts = new int[5];
        JsonArray list = new JsonArray();
        for (SeedData.Vehicle vehicle : vehicles) {
            int status = vehicle.status(request.now);
            counts[status]++;
            list.add(liveData(request, vehicle, status));
        }
        int alerts = 0;
        for (SeedData.Alert alert : request.company.alerts) {
            if (!alert.at.isBefore(startOfToday(request)) && !alert.at.isAfter(request.now)
                    && vehicles.contains(request.company.vehicle(alert.deviceId))) {
                alerts++;
            }
        }
        return ok("Live tracking", obj(
                "userStatus", user.active ? "1" : "-3",
                "movingCount", counts[2],
                "idlingCount", counts[1],
                "stoppedCount", counts[0],
                "unreachableCount", counts[4],
                "total", vehicles.size(),
                "alert", String.valueOf(alerts),
                "vehicles", list));
    }

    private static JsonObject liveData(Request request, SeedData.Vehicle vehicle, int status) {
        SeedData.Position last = vehicle.latest(request.now);
        String statusTime = "";
        if (last != null && status != 2) {
            LocalDateTime since = status == 4 ? last.at : vehicle.statusSince(request.now);
            statusTime = StubServer.duration(Duration.between(since, request.now).getSeconds());
        }
        return obj(
                "registrationNo", vehicle.registrationNo,
                "speed", last == null || status == 4 ? "0" : num(last.speed, 0),
                "fuelLevel", last == null || last.fuel == 0 ? "0" : num(last.fuel, 1),
                "fuelTankCapacity", vehicle.fuelTankCapacity,
                "deviceTypeId", vehicle.deviceTypeId,
                "tag", vehicle.deviceTag,
                "statusTime", statusTime,
                "lastUpdate", last == null ? "" : format(last.at),
                "device_status", status,
                "vehicleTypeId", vehicle.vehicleTypeId,
                "ignitionStatus", last == null ? "0" : String.valueOf(last.ignition),
                "sensorStatus", last == null ? "" : last.sensor,
                "lat", num(last == null ? 0 : last.lat, 6),
                "long", num(last == null ? 0 : last.lng, 6),
                "voiceNo", vehicle.voiceNo,
                "serial", vehicle.deviceSerial,
                "deviceId", vehicle.deviceId,
                "nextBillingDate", format(vehicle.nextBillingDate),
                "place", last == null ? "" : last.place,
                "analogData", vehicle.analogData,
                "todayDistance", num(vehicle.distanceBetween(startOfToday(request), request.now), 2),
                "temperature", last == null || last.temperature == 0 ? "0" : num(last.temperature, 1),
                "odo", num(vehicle.odometer(request.now), 1),
                "driverName", vehicle.driverName,
                "driverMobile", vehicle.driverPhone,
                "driverId", vehicle.driverId,
                "direction", num(last == null ? 0 : last.direction, 0),
                "parking", String.valueOf(vehicle.parking));
    }

    /** Today's distance and place per vehicle, and today's and the last 7 days' totals. */
    static JsonObject liveLocationData(Request request) {
        SeedData.User user = request.user();
        List<SeedData.Vehicle> vehicles = asked(request, user);
        LocalDateTime today = startOfToday(request);
        LocalDateTime weekStart = today.minusDays(6);
        double totalToday = 0, totalWeek = 0;
        JsonArray list = new JsonArray();
        for (SeedData.Vehicle vehicle : vehicles) {
            double todayKm = vehicle.distanceBetween(today, request.now);
            totalToday += todayKm;
            totalWeek += weekDistance(vehicle, weekStart, request.now);
            SeedData.Position last = vehicle.latest(request.now);
            list.add(obj(
                    "deviceId", vehicle.deviceId,
                    "registrationNo", vehicle.registrationNo,
                    "todayDistance", num(todayKm, 2),
                    "place", last == null ? "" : last.place));
        }
        return ok("Live location", obj(
                "vehicleData", list,
                "totalTodayDistance", round(totalToday, 2),
                "totalWeekDistance", round(totalWeek, 2)));
    }

    /** Summed day by day, so that it matches the line chart. */
    private static double weekDistance(SeedData.Vehicle vehicle, LocalDateTime from, LocalDateTime now) {
        double sum = 0;
        for (LocalDateTime day = from; day.isBefore(now); day = day.plusDays(1)) {
            sum += vehicle.distanceBetween(day, min(day.plusDays(1).minusSeconds(1), now));
        }
        return sum;
    }

    private static LocalDateTime min(LocalDateTime a, LocalDateTime b) {
        return a.isBefore(b) ? a : b;
    }

    /** The user's total distance for each of the last 7 days, oldest first, today last. */
    static JsonObject getLineChartData(Request request) {
        SeedData.User user = request.user();
        List<SeedData.Vehicle> vehicles = request.company.vehiclesOf(user);
        JsonArray list = new JsonArray();
        LocalDate today = request.now.toLocalDate();
        for (int back = 6; back >= 0; back--) {
            LocalDate day = today.minusDays(back);
            double sum = 0;
            for (SeedData.Vehicle vehicle : vehicles) {
                sum += vehicle.distanceBetween(day.atStartOfDay(), min(day.atTime(23, 59, 59), request.now));
            }
            list.add(obj("distance", round(sum, 2), "date", day.format(SeedData.DATE)));
        }
        return ok("Distance chart", list);
    }

    /** Distance per vehicle of user_id between from_date and to_date (whole days). */
    static JsonObject getDistance(Request request) {
        SeedData.User target = request.managedUser(request.user(), request.get("user_id"));
        LocalDateTime[] range = request.range("from_date", "to_date", null, null);
        JsonArray list = new JsonArray();
        for (SeedData.Vehicle vehicle : request.company.vehiclesOf(target)) {
            list.add(obj(
                    "registrationNumber", vehicle.registrationNo,
                    "totalDistance", num(vehicle.distanceBetween(range[0], min(range[1], request.now)), 2)));
        }
        if (list.size() == 0) {
            throw fail("No vehicle found");
        }
        return ok("Distance", list);
    }

    /** A link on this server for device_id, valid until validity_date (which must be ahead). */
    static JsonObject getShareLink(Request request) {
        SeedData.User user = request.user();
        SeedData.Vehicle vehicle = request.vehicle(user, request.get("device_id"));
        LocalDateTime validTill = StubServer.parseDateTime(request.get("validity_date"), "", false);
        if (validTill == null || !validTill.isAfter(request.now)) {
            throw fail("Select a validity date and time in the future");
        }
        SeedData.ShareLink link = new SeedData.ShareLink();
        link.token = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        link.deviceId = vehicle.deviceId;
        link.userId = user.userId;
        link.validTill = validTill;
        request.company.shareLinks.add(link);
        String url = "http://" + request.host + "/" + StubServer.encodeSegment(request.companyId) + "/share/" + link.token
                + "?vehicle=" + StubServer.encodeSegment(vehicle.registrationNo)
                + "&valid_till=" + StubServer.encodeSegment(format(validTill));
        return ok("Share link created, valid till " + format(validTill), obj("tempurl", url));
    }

    /** parking_status 1 turns parking mode on, 0 off, at latitude/longitude. */
    static JsonObject updateParkingStatus(Request request) {
        SeedData.User user = request.user();
        SeedData.Vehicle vehicle = request.vehicle(user, request.get("device_id"));
        String status = request.get("parking_status").trim();
        if (!status.equals("0") && !status.equals("1")) {
            throw fail("Unknown parking status \"" + status + "\"");
        }
        vehicle.parking = Integer.parseInt(status);
        vehicle.parkingLatitude = request.get("latitude");
        vehicle.parkingLongitude = request.get("longitude");
        return ok(vehicle.parking == 1 ? "Parking mode turned on for " + vehicle.registrationNo
                : "Parking mode turned off for " + vehicle.registrationNo);
    }

    /** The last immobiliser command of device_id: data[0].commandType "1100" or "1101". */
    static JsonObject getMobligeStatus(Request request) {
        SeedData.User user = request.user();
        SeedData.Vehicle vehicle = request.vehicle(user, request.get("device_id"));
        JsonArray list = new JsonArray();
        list.add(obj("commandType", vehicle.immobiliser, "deviceId", vehicle.deviceId));
        return ok("Immobiliser status", list);
    }

    /** command "1101" immobilises device_id, "1100" releases it. */
    static JsonObject getUpdateMobligeStatus(Request request) {
        SeedData.User user = request.user();
        SeedData.Vehicle vehicle = request.vehicle(user, request.get("device_id"));
        String command = request.get("command").trim();
        if (!command.equals("1100") && !command.equals("1101")) {
            throw fail("Unknown command \"" + command + "\"");
        }
        vehicle.immobiliser = command;
        return ok(command.equals("1101") ? "Immobilise command sent to " + vehicle.registrationNo
                : "Mobilise command sent to " + vehicle.registrationNo);
    }

    /** The user's other vehicles, nearest first, from device_id's latest position. */
    static JsonObject getNearestVehicleDevice(Request request) {
        SeedData.User user = request.user();
        SeedData.Vehicle from = request.vehicle(user, request.get("device_id"));
        SeedData.Position origin = from.latest(request.now);
        if (origin == null) {
            throw fail("No position for " + from.registrationNo);
        }
        List<Object[]> rows = new ArrayList<>();
        for (SeedData.Vehicle vehicle : request.company.vehiclesOf(user)) {
            SeedData.Position last = vehicle.latest(request.now);
            if (vehicle != from && last != null) {
                rows.add(new Object[]{vehicle, last, SeedData.haversine(origin.lat, origin.lng, last.lat, last.lng)});
            }
        }
        if (rows.isEmpty()) {
            throw fail("No other vehicle found");
        }
        rows.sort(Comparator.comparingDouble(row -> (Double) row[2]));
        JsonArray list = new JsonArray();
        for (Object[] row : rows) {
            SeedData.Vehicle vehicle = (SeedData.Vehicle) row[0];
            SeedData.Position last = (SeedData.Position) row[1];
            list.add(obj(
                    "deviceId", vehicle.deviceId,
                    "registrationNo", vehicle.registrationNo,
                    "vehicleTypeId", vehicle.vehicleTypeId,
                    "distance", num((Double) row[2], 2),
                    "place", last.place,
                    "lat", num(last.lat, 6),
                    "long", num(last.lng, 6),
                    "device_status", vehicle.status(request.now),
                    "lastUpdate", format(last.at)));
        }
        return ok("Nearest vehicles", list);
    }

    /** getVehicleType and getVehicalType: the same list for two answer classes. */
    static JsonObject vehicleTypes(Request request) {
        request.user();
        JsonArray list = new JsonArray();
        for (SeedData.VehicleType type : request.company.vehicleTypes) {
            list.add(obj("vehicleTypeId", type.vehicleTypeId, "vehicleTypeName", type.vehicleTypeName));
        }
        return ok("Vehicle types", list);
    }

    /** The user's vehicles (ReturnJson rows). */
    static JsonObject getSearchVehicleData(Request request) {
        SeedData.User user = request.user();
        JsonArray list = new JsonArray();
        for (SeedData.Vehicle vehicle : request.company.vehiclesOf(user)) {
            SeedData.VehicleType type = request.company.vehicleType(vehicle.vehicleTypeId);
            list.add(obj(
                    "registrationNo", vehicle.registrationNo,
                    "deviceId", vehicle.deviceId,
                    "vehicleTypeName", type == null ? "" : type.vehicleTypeName,
                    "nextBillingDate", format(vehicle.nextBillingDate),
                    "voiceNo", vehicle.voiceNo,
                    "deviceSerial", vehicle.deviceSerial,
                    "deviceTag", vehicle.deviceTag,
                    "vehicleTypeId", vehicle.vehicleTypeId,
                    "fleetDriverName", vehicle.driverName,
                    "driverPhoneNumber", vehicle.driverPhone,
                    "driverId", vehicle.driverId));
        }
        if (list.size() == 0) {
            throw fail("No vehicle assigned to you");
        }
        return ok("Vehicles", obj("returnJson", list));
    }

    /** Type, registration, driver and tag of device_id. */
    static JsonObject updateVehicalType(Request request) {
        SeedData.User user = request.user();
        requireMenu(user, "112", "You are not allowed to edit vehicles");
        SeedData.Vehicle vehicle = request.vehicle(user, request.get("device_id"));
        String registrationNo = request.get("registration_no").trim();
        if (registrationNo.isEmpty()) {
            throw fail("Enter the registration number");
        }
        String typeId = request.get("vehicle_type_id").trim();
        if (request.company.vehicleType(typeId) == null) {
            throw fail("Select a vehicle type");
        }
        for (SeedData.Vehicle other : request.company.vehicles) {
            if (other != vehicle && other.registrationNo.equalsIgnoreCase(registrationNo)) {
                throw fail("Registration number " + registrationNo + " is already in use");
            }
        }
        vehicle.registrationNo = registrationNo;
        vehicle.vehicleTypeId = typeId;
        vehicle.driverName = request.get("driver_name").trim();
        vehicle.driverPhone = request.get("driver_phone").trim();
        vehicle.driverId = request.get("driver_id").trim();
        vehicle.deviceTag = request.get("device_tag").trim();
        return ok("Vehicle " + registrationNo + " updated");
    }

    /** Restarts device_id's odometer at date_time (now when not readable). */
    static JsonObject resetVehicleDate(Request request) {
        SeedData.User user = request.user();
        requireMenu(user, "129", "You are not allowed to reset vehicle dates");
        SeedData.Vehicle vehicle = request.vehicle(user, request.get("device_id"));
        LocalDateTime date = StubServer.parseDateTime(request.get("date_time"), "", false);
        vehicle.resetDate = date == null || date.isAfter(request.now) ? request.now : date;
        return ok("Vehicle date of " + vehicle.registrationNo + " reset to " + format(vehicle.resetDate));
    }

    /** The group of device_id and the users it is assigned to. */
    static JsonObject getUserGroupDetails(Request request) {
        SeedData.User user = request.user();
        SeedData.Vehicle vehicle = request.vehicle(user, request.get("device_id"));
        JsonArray groups = new JsonArray();
        SeedData.Group group = request.company.group(vehicle.groupId);
        if (group != null) {
            groups.add(obj("groupId", group.groupId, "groupName", group.groupName));
        }
        JsonArray users = new JsonArray();
        for (String userId : vehicle.userIds) {
            SeedData.User assigned = request.company.user(userId);
            if (assigned != null) {
                users.add(obj("userid", assigned.userId, "username", assigned.userName, "email", assigned.email));
            }
        }
        return ok("Vehicle groups and users", obj("vehicleGroup", groups, "vehicleUser", users));
    }

    /** Menus as in getAppPermissionData: vehicle edit 112, reset date 129, billing 182. */
    private static void requireMenu(SeedData.User user, String menuId, String refusal) {
        if (!user.menuIds.contains(menuId)) {
            throw fail(refusal);
        }
    }

    /** The users a renewal can be asked for (UserGroupSearch rows): the caller, or for an admin the group's active users. */
    static JsonObject getUserGroupSearch(Request request) {
        SeedData.User user = request.user();
        JsonArray list = new JsonArray();
        for (SeedData.User member : request.company.users) {
            if (member == user || (user.isAdmin() && member.active && member.groupId.equals(user.groupId))) {
                list.add(obj("userid", member.userId, "email", member.email));
            }
        }
        return ok("Users", list);
    }

    /**
     * Renews the expired vehicles of user_id for a year. Paying goes through a billing service that
     * is not served here: unless a test marked the user paid (StubServer.markRenewalPaid), the answer
     * is "payment not received" and nothing is renewed.
     */
    static JsonObject renewLicense(Request request) {
        SeedData.User user = request.user();
        requireMenu(user, "182", "You are not allowed to renew licences");
        SeedData.User target = request.managedUser(user, request.get("user_id"));
        List<SeedData.Vehicle> expired = new ArrayList<>();
        for (SeedData.Vehicle vehicle : request.company.vehiclesOf(target)) {
            if (vehicle.nextBillingDate.isBefore(request.now)) {
                expired.add(vehicle);
            }
        }
        if (expired.isEmpty()) {
            throw fail("No expired vehicle for " + target.email);
        }
        if (!target.renewalPaid) {
            throw fail("Payment not received: " + expired.size() + " expired vehicle(s) of " + target.email + " not renewed");
        }
        target.renewalPaid = false;
        LocalDateTime until = request.now.toLocalDate().plusYears(1).atTime(23, 59, 59);
        for (SeedData.Vehicle vehicle : expired) {
            vehicle.nextBillingDate = until;
        }
        return ok(expired.size() + " vehicle(s) of " + target.email + " renewed until " + until.toLocalDate().format(SeedData.DATE));
    }
}
