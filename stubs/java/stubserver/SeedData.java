// Stand-in for the app's backend (the real server is not available here): the seed file loaded into an in-memory model.
package stubserver;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The data behind every answer. Gson fills the classes below from the seed file (keys = field
 * names); load() then turns the relative times ("minutesAgo", or "daysAgo" + "time") into clock
 * times, counted from the moment of loading. Handlers change these objects in place.
 */
public class SeedData {

    public static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    public static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd");

    /** A vehicle whose latest position is older than this has no live data (status 4). */
    public static final long NO_DATA_HOURS = 24;

    public List<Company> companies = new ArrayList<>();

    public static SeedData load(Path file) throws IOException {
        SeedData data;
        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            data = new Gson().fromJson(reader, SeedData.class);
        }
        if (data == null || data.companies == null) {
            throw new IOException("No companies in " + file);
        }
        data.prepare(LocalDateTime.now().withNano(0));
        return data;
    }

    public Company company(String companyId) {
        for (Company company : companies) {
            if (company.companyId.equals(companyId)) {
                return company;
            }
        }
        return null;
    }

    private void prepare(LocalDateTime now) {
        for (Company company : companies) {
            company.fillLists();
            for (Vehicle vehicle : company.vehicles) {
                vehicle.fillLists();
                for (Position position : vehicle.positions) {
                    position.at = when(position.minutesAgo, position.daysAgo, position.time, now);
                }
                for (Picture picture : vehicle.pictures) {
                    picture.at = when(picture.minutesAgo, picture.daysAgo, picture.time, now);
                }
                vehicle.pictures.sort(Comparator.comparing(p -> p.at));
                vehicle.positions.sort(Comparator.comparing(p -> p.at));
                vehicle.nextBillingDate = now.toLocalDate().plusDays(vehicle.billingDaysFromNow).atTime(23, 59, 59);
            }
            for (Alert alert : company.alerts) {
                alert.at = when(alert.minutesAgo, alert.daysAgo, alert.time, now);
            }
            company.alerts.sort(Comparator.comparing(a -> a.at));
            for (Statement statement : company.statements) {
                statement.date = now.toLocalDate().minusDays(statement.daysAgo);
            }
            for (Payment payment : company.payments) {
                payment.date = now.toLocalDate().minusDays(payment.daysAgo);
            }
        }
    }

    private static LocalDateTime when(Integer minutesAgo, Integer daysAgo, String time, LocalDateTime now) {
        if (minutesAgo != null) {
            return now.minusMinutes(minutesAgo);
        }
        LocalDate day = now.toLocalDate().minusDays(daysAgo == null ? 0 : daysAgo);
        return day.atTime(time == null ? LocalTime.MIDNIGHT : LocalTime.parse(time));
    }

    /** Great-circle distance in km. */
    public static double haversine(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371.0 * Math.asin(Math.sqrt(h));
    }

    /** Distance in km along the positions, in their order. */
    public static double distance(List<Position> positions) {
        double sum = 0;
        for (int i = 1; i < positions.size(); i++) {
            Position a = positions.get(i - 1);
            Position b = positions.get(i);
            sum += haversine(a.lat, a.lng, b.lat, b.lng);
        }
        return sum;
    }

    public static class Company {
        public String companyId;
        public String companyName;
        public String domain;
        public ServiceProvider serviceProvider;
        public List<Group> groups;
        public List<String> newUserMenuIds;
        public List<User> users;
        public List<VehicleType> vehicleTypes;
        public List<AlertType> alertTypes;
        public List<Vehicle> vehicles;
        public List<Alert> alerts;
        public List<Geofence> geofences;
        public List<Statement> statements;
        public List<Payment> payments;
        public List<NotificationSetting> notificationSettings;
        /** Share links handed out since loading. */
        public transient List<ShareLink> shareLinks = new ArrayList<>();
        /** Feedback sent since loading (AccountApi.sendFeedBack). */
        public transient List<Feedback> feedbacks = new ArrayList<>();

        void fillLists() {
            if (groups == null) groups = new ArrayList<>();
            if (newUserMenuIds == null) newUserMenuIds = new ArrayList<>();
            if (users == null) users = new ArrayList<>();
            if (vehicleTypes == null) vehicleTypes = new ArrayList<>();
            if (alertTypes == null) alertTypes = new ArrayList<>();
            if (vehicles == null) vehicles = new ArrayList<>();
            if (alerts == null) alerts = new ArrayList<>();
            if (geofences == null) geofences = new ArrayList<>();
            if (statements == null) statements = new ArrayList<>();
            if (payments == null) payments = new ArrayList<>();
            if (notificationSettings == null) notificationSettings = new ArrayList<>();
            if (serviceProvider == null) serviceProvider = new ServiceProvider();
            shareLinks = new ArrayList<>();
            feedbacks = new ArrayList<>();
            for (User user : users) {
                if (user.menuIds == null) user.menuIds = new ArrayList<>();
                user.deviceTokens = new HashSet<>();
            }
            for (Geofence geofence : geofences) {
                if (geofence.points == null) geofence.points = new ArrayList<>();
                if (geofence.vehicles == null) geofence.vehicles = new ArrayList<>();
            }
        }

        public User user(String userId) {
            for (User user : users) {
                if (user.userId.equals(userId)) {
                    return user;
                }
            }
            return null;
        }

        public User userByName(String userName) {
            for (User user : users) {
                if (user.userName.equalsIgnoreCase(userName.trim())) {
                    return user;
                }
            }
            return null;
        }

        public Vehicle vehicle(String deviceId) {
            for (Vehicle vehicle : vehicles) {
                if (vehicle.deviceId.equals(deviceId)) {
                    return vehicle;
                }
            }
            return null;
        }

        /** The admin (user type 1) sees every vehicle of the company, other users those assigned to them. */
        public List<Vehicle> vehiclesOf(User user) {
            List<Vehicle> list = new ArrayList<>();
            for (Vehicle vehicle : vehicles) {
                if (user.isAdmin() || vehicle.userIds.contains(user.userId)) {
                    list.add(vehicle);
                }
            }
            return list;
        }

        public VehicleType vehicleType(String vehicleTypeId) {
            for (VehicleType type : vehicleTypes) {
                if (type.vehicleTypeId.equals(vehicleTypeId)) {
                    return type;
                }
            }
            return null;
        }

        public AlertType alertType(String alertTypeId) {
            for (AlertType type : alertTypes) {
                if (type.alertTypeId.equals(alertTypeId)) {
                    return type;
                }
            }
            return null;
        }

        public Group group(String groupId) {
            for (Group group : groups) {
                if (group.groupId.equals(groupId)) {
                    return group;
                }
            }
            return null;
        }

        public Geofence geofence(String geofenceId) {
            for (Geofence geofence : geofences) {
                if (geofence.geofenceId.equals(geofenceId)) {
                    return geofence;
                }
            }
            return null;
        }

        /** Next free numeric id after the largest one in use. */
        public String nextUserId() {
            long max = 0;
            for (User user : users) {
                try {
                    max = Math.max(max, Long.parseLong(user.userId));
                } catch (NumberFormatException ignored) {
                    // not numeric: not counted
                }
            }
            return String.valueOf(max + 1);
        }
    }

    public static class ServiceProvider {
        public String companyName = "";
        public String companyAddress = "";
        public String companyPhone = "";
        public String companyEmail = "";
    }

    public static class Group {
        public String groupId;
        public String groupName;
    }

    public static class User {
        public String userId;
        public String userName;
        public String password;
        public String hashKey;
        public String fullName;
        public String email;
        public String phone;
        public String groupId;
        public String userTypeId;
        public String companyName;
        /** Plain text here; answers carry it Base64-encoded, as the app decodes it. */
        public String address;
        public String mapDefaultPosition;
        public String columnPermissions;
        public boolean active = true;
        public List<String> menuIds;
        /** Set by doLogOut, cleared by doLogin: while set the hash key is refused. */
        public transient boolean loggedOut;
        public transient Set<String> deviceTokens = new HashSet<>();
        /** Set only by StubServer.markRenewalPaid (a test's call); renewLicense uses it up. */
        public transient boolean renewalPaid;

        public boolean isAdmin() {
            return "1".equals(userTypeId);
        }
    }

    public static class VehicleType {
        public String vehicleTypeId;
        public String vehicleTypeName;
    }

    public static class AlertType {
        public String alertTypeId;
        public String alertTypeName;
        public boolean critical;
    }

    public static class Vehicle {
        public String deviceId;
        public String deviceSerial;
        public String voiceNo;
        public String deviceTag;
        public String registrationNo;
        public String vehicleTypeId;
        public String driverName;
        public String driverPhone;
        public String driverId;
        public String groupId;
        public List<String> userIds;
        public int billingDaysFromNow;
        /** 1 = parking mode on. */
        public int parking;
        /** Last immobiliser command: "1100" or "1101". */
        public String immobiliser = "1100";
        public String fuelTankCapacity = "0";
        public String deviceTypeId = "";
        public double odoBaseKm;
        public String analogData = "";
        /**
         * The position history, one line each, oldest first: "m15" (minutes ago) or "d3@08:11:00"
         * (days ago at a time), then lat lng speed direction ignition sensor fuel temperature place.
         */
        public List<String> track;
        public transient List<Position> positions;
        /** Pictures taken by the vehicle's camera (ReportApi.getCameraReport). */
        public List<Picture> pictures;
        public transient LocalDateTime nextBillingDate;
        /** Set by resetVehicleDate: the odometer counts from here. */
        public transient LocalDateTime resetDate;
        public transient String parkingLatitude;
        public transient String parkingLongitude;

        void fillLists() {
            if (userIds == null) userIds = new ArrayList<>();
            positions = new ArrayList<>();
            if (track != null) {
                for (String line : track) {
                    positions.add(Position.parse(line));
                }
            }
            if (pictures == null) pictures = new ArrayList<>();
            if (deviceTag == null) deviceTag = "";
            if (driverName == null) driverName = "";
            if (driverPhone == null) driverPhone = "";
            if (driverId == null) driverId = "";
        }

        /** Positions with from <= time <= to, in time order. */
        public List<Position> between(LocalDateTime from, LocalDateTime to) {
            List<Position> list = new ArrayList<>();
            for (Position position : positions) {
                if (!position.at.isBefore(from) && !position.at.isAfter(to)) {
                    list.add(position);
                }
            }
            return list;
        }

        /** The latest position at or before now, or null. */
        public Position latest(LocalDateTime now) {
            Position last = null;
            for (Position position : positions) {
                if (position.at.isAfter(now)) {
                    break;
                }
                last = position;
            }
            return last;
        }

        /** 2 moving, 1 idle, 0 stopped, 4 no data. */
        public int status(LocalDateTime now) {
            Position last = latest(now);
            if (last == null || last.at.isBefore(now.minusHours(NO_DATA_HOURS))) {
                return 4;
            }
            return last.state();
        }

        /** When the current live status began: the first position of the last run in that state. */
        public LocalDateTime statusSince(LocalDateTime now) {
            Position last = latest(now);
            if (last == null) {
                return null;
            }
            int index = positions.indexOf(last);
            int state = last.state();
            while (index > 0 && positions.get(index - 1).state() == state) {
                index--;
            }
            return positions.get(index).at;
        }

        public double distanceBetween(LocalDateTime from, LocalDateTime to) {
            return distance(between(from, to));
        }

        /** Odometer: the base reading plus all travel, or only the travel since the reset date. */
        public double odometer(LocalDateTime now) {
            if (resetDate != null) {
                return distanceBetween(resetDate, now);
            }
            return odoBaseKm + distanceBetween(LocalDateTime.MIN, now);
        }
    }

    public static class Position {
        public Integer minutesAgo;
        public Integer daysAgo;
        public String time;
        public double lat;
        public double lng;
        public double speed;
        public double direction;
        public int ignition;
        public String sensor = "";
        public double fuel;
        public double temperature;
        public String place = "";
        public transient LocalDateTime at;

        static Position parse(String line) {
            String[] f = line.split(" ", 10);
            Position position = new Position();
            int at = f[0].indexOf('@');
            if (at < 0) {
                position.minutesAgo = Integer.valueOf(f[0].substring(1));
            } else {
                position.daysAgo = Integer.valueOf(f[0].substring(1, at));
                position.time = f[0].substring(at + 1);
            }
            position.lat = Double.parseDouble(f[1]);
            position.lng = Double.parseDouble(f[2]);
            position.speed = Double.parseDouble(f[3]);
            position.direction = Double.parseDouble(f[4]);
            position.ignition = Integer.parseInt(f[5]);
            position.sensor = f[6];
            position.fuel = Double.parseDouble(f[7]);
            position.temperature = Double.parseDouble(f[8]);
            position.place = f[9];
            return position;
        }

        /** 2 moving (ignition on, speed > 0), 1 idle (on, 0), 0 stopped (off). */
        public int state() {
            if (ignition == 0) {
                return 0;
            }
            return speed > 0 ? 2 : 1;
        }
    }

    /** One camera picture; file is its name under /companyId/camera/deviceId/ on this server. */
    public static class Picture {
        public Integer minutesAgo;
        public Integer daysAgo;
        public String time;
        public String file;
        public transient LocalDateTime at;
    }

    public static class Alert {
        public String deviceId;
        public String alertTypeId;
        public Integer minutesAgo;
        public Integer daysAgo;
        public String time;
        public transient LocalDateTime at;
    }

    public static class Geofence {
        public String geofenceId;
        public String geofenceName;
        /** The user who drew it. */
        public String userId;
        /** Polygon corners as [lat, long]. */
        public List<List<Double>> points;
        public List<GeofenceLink> vehicles;

        /** Ray casting over the polygon. */
        public boolean contains(double lat, double lng) {
            boolean inside = false;
            for (int i = 0, j = points.size() - 1; i < points.size(); j = i++) {
                double latI = points.get(i).get(0), lngI = points.get(i).get(1);
                double latJ = points.get(j).get(0), lngJ = points.get(j).get(1);
                if ((lngI > lng) != (lngJ > lng) && lat < (latJ - latI) * (lng - lngI) / (lngJ - lngI) + latI) {
                    inside = !inside;
                }
            }
            return inside;
        }
    }

    /** One vehicle put on a geofence; linkId is the row id the app passes back for the points. */
    public static class GeofenceLink {
        public String linkId;
        public String deviceId;
    }

    public static class Statement {
        public String userId;
        public String invoiceId;
        public int daysAgo;
        public String totalAmount;
        public String note;
        /** "0" paid, "1" cancelled, other in progress. */
        public String invoiceStatus;
        public transient LocalDate date;
    }

    public static class Payment {
        public String userId;
        public String paymentId;
        public int daysAgo;
        public String totalAmount;
        public String note;
        /** "0" success, "1" cancelled, other in progress. */
        public String paymentStatus;
        public transient LocalDate date;
    }

    public static class NotificationSetting {
        public String userId;
        public String alertTypeId;
        public String activeTimeStart;
        public String activeTimeEnd;
        /** Characters '0'/'1'; index 1 Sunday .. index 7 Monday. */
        public String activeDaysBinary;
        /** "1" on, "0" off. */
        public String appNotification;
    }

    public static class Feedback {
        public String userId;
        public String text;
        public LocalDateTime at;
    }

    public static class ShareLink {
        public String token;
        public String deviceId;
        public String userId;
        public LocalDateTime validTill;
    }
}
