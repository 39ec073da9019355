// Stand-in for the app's backend (the real server is not available here): company lookup, sign-in and account methods.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Base64;

import static stubserver.StubServer.Data;
import static stubserver.StubServer.Request;
import static stubserver.StubServer.fail;
import static stubserver.StubServer.obj;
import static stubserver.StubServer.ok;

/**
 * Company lookup, login/logout, menu permissions, profile, service provider, notification
 * settings, statements and payments. Each method: one static handler, registered in register().
 */
final class AccountApi {

    private AccountApi() {
    }

    static void register(StubServer server) {
        server.addRoot("getDomain", Data.OBJECT, AccountApi::getDomain);
        server.add("doLogin", Data.OBJECT, AccountApi::doLogin);
        server.add("doLogOut", Data.NONE, AccountApi::doLogOut);
        server.add("getAppPermissionData", Data.LIST, AccountApi::getAppPermissionData);
        server.add("getProfileData", Data.LIST, AccountApi::getProfileData);
        server.add("getServiceProviderData", Data.LIST, AccountApi::getServiceProviderData);
        server.add("getStatementListData", Data.LIST, AccountApi::getStatementListData);
        // BillingFragment's payment history.
        server.add("getPaymentListData", Data.LIST, AccountApi::getPaymentListData);
        server.add("getNotificationSetting", Data.LIST, AccountApi::getNotificationSetting);
        server.add("updateNotificationStatus", Data.NONE, AccountApi::updateNotificationStatus);
        server.add("forgotPassword", Data.NONE, AccountApi::forgotPassword);
        server.add("sendFeedBack", Data.NONE, AccountApi::sendFeedBack);
        server.add("getVehicleMaintenance", Data.LIST, AccountApi::getVehicleMaintenance);
        server.add("getNotificationAlert", Data.LIST, AccountApi::getNotificationAlert);
    }

    /** company_id -> data.domainUrl "host:port/companyId"; the app's next calls go under that path. */
    static JsonObject getDomain(Request request) {
        String companyId = request.get("company_id").trim();
        JsonObject data = obj("domainUrl", request.host + "/" + StubServer.encodeSegment(companyId));
        if (companyId.isEmpty()) {
            return answer(1, "Enter a company id", data);
        }
        if (request.data.company(companyId) == null) {
            return answer(1, "Unknown company id \"" + companyId + "\"", data);
        }
        return ok("Company found", data);
    }

    private static JsonObject answer(int result, String message, JsonObject data) {
        JsonObject answer = ok(message, data);
        answer.addProperty("result", result);
        return answer;
    }

    /** user_name + password; opens the session and answers what LoginActivity stores. */
    static JsonObject doLogin(Request request) {
        SeedData.User user = request.company.userByName(request.get("user_name"));
        if (user == null || !user.password.equals(request.get("password"))) {
            throw fail("Invalid user name or password");
        }
        if (!user.active) {
            throw fail("Your account is inactive, please contact your administrator");
        }
        user.loggedOut = false;
        if (!request.get("device_token").isEmpty()) {
            user.deviceTokens.add(request.get("device_token"));
        }
        return ok("Login successful", obj(
                "columnPermissions", user.columnPermissions,
                "hashKey", user.hashKey,
                "userId", user.userId,
                "mapDefaultPosition", user.mapDefaultPosition,
                "userName", user.userName,
                "phone", user.phone,
                "email", user.email,
                "groupId", user.groupId,
                "userTypeId", user.userTypeId));
    }

    /** user_id (+ device_token): closes the session; the hash key is refused until the next login. */
    static JsonObject doLogOut(Request request) {
        SeedData.User user = request.company.user(request.get("user_id").trim());
        if (user == null) {
            throw fail("Unknown user");
        }
        user.loggedOut = true;
        user.deviceTokens.remove(request.get("device_token"));
        return ok("Logout successful");
    }

    /** The menus granted to the user; user_type_id must be the user's own. */
    static JsonObject getAppPermissionData(Request request) {
        SeedData.User user = request.user();
        if (!user.userTypeId.equals(request.get("user_type_id").trim())) {
            throw fail("Invalid user type");
        }
        JsonArray list = new JsonArray();
        for (String menuId : user.menuIds) {
            list.add(obj("menuId", menuId));
        }
        return ok("Menu permissions", list);
    }

    /** user_id: the signed-in user or one they manage; the address goes Base64-encoded. */
    static JsonObject getProfileData(Request request) {
        SeedData.User user = request.user();
        SeedData.User target = request.managedUser(user, request.get("user_id"));
        JsonArray list = new JsonArray();
        list.add(obj(
                "username", target.userName,
                "phone", target.phone,
                "email", target.email,
                "companyName", target.companyName,
                "companyAddress", base64(target.address)));
        return ok("Profile", list);
    }

    /** group_id: the user's own group; answers the company's service provider. */
    static JsonObject getServiceProviderData(Request request) {
        SeedData.User user = request.user();
        if (!user.groupId.equals(request.get("group_id").trim())) {
            throw fail("Unknown group");
        }
        SeedData.ServiceProvider provider = request.company.serviceProvider;
        JsonArray list = new JsonArray();
        list.add(obj(
                "companyName", provider.companyName,
                "companyAddress", provider.companyAddress,
                "companyPhone", provider.companyPhone,
                "companyEmail", provider.companyEmail));
        return ok("Service provider", list);
    }

    /** Statements of user_id dated from_date .. to_date, newest first. */
    static JsonObject getStatementListData(Request request) {
        SeedData.User target = request.managedUser(request.user(), request.get("user_id"));
        LocalDateTime[] range = request.range("from_date", "to_date", "from_time", "to_time");
        List<SeedData.Statement> statements = new ArrayList<>(request.company.statements);
        statements.sort(Comparator.comparing((SeedData.Statement s) -> s.date).reversed());
        JsonArray list = new JsonArray();
        for (SeedData.Statement statement : statements) {
            if (statement.userId.equals(target.userId) && within(statement.date, range)) {
                list.add(obj(
                        "totalAmount", statement.totalAmount,
                        "statementDate", statement.date.format(SeedData.DATE),
                        "invoiceId", statement.invoiceId,
                        "note", statement.note,
                        "invoiceStatus", statement.invoiceStatus));
            }
        }
        if (list.size() == 0) {
            throw fail("No statement found for the selected dates");
        }
        return ok("Statements", list);
    }

    /** Same form as getStatementListData; the payments of user_id, newest first. */
    static JsonObject getPaymentListData(Request request) {
        SeedData.User target = request.managedUser(request.user(), request.get("user_id"));
        LocalDateTime[] range = request.range("from_date", "to_date", "from_time", "to_time");
        List<SeedData.Payment> payments = new ArrayList<>(request.company.payments);
        payments.sort(Comparator.comparing((SeedData.Payment p) -> p.date).reversed());
        JsonArray list = new JsonArray();
        for (SeedData.Payment payment : payments) {
            if (payment.userId.equals(target.userId) && within(payment.date, range)) {
                list.add(obj(
                        "totalAmount", payment.totalAmount,
                        "date", payment.date.format(SeedData.DATE),
                        "paymentId", payment.paymentId,
                        "note", payment.note,
                        "paymentStatus", payment.paymentStatus));
            }
        }
        if (list.size() == 0) {
            throw fail("No payment found for the selected dates");
        }
        return ok("Payments", list);
    }

    private static boolean within(LocalDate date, LocalDateTime[] range) {
        return !date.isBefore(range[0].toLocalDate()) && !date.isAfter(range[1].toLocalDate());
    }

    /** The signed-in user's setting per alert type (NotificationSettingData rows). */
    static JsonObject getNotificationSetting(Request request) {
        SeedData.User user = request.user();
        JsonArray list = new JsonArray();
        for (SeedData.NotificationSetting setting : request.company.notificationSettings) {
            if (setting.userId.equals(user.userId)) {
                SeedData.AlertType type = request.company.alertType(setting.alertTypeId);
                list.add(obj(
                        "alertTypeId", setting.alertTypeId,
                        "alertTypeName", type == null ? "" : type.alertTypeName,
                        "activeTimeStart", setting.activeTimeStart,
                        "activeTimeEnd", setting.activeTimeEnd,
                        "activeDaysBinary", setting.activeDaysBinary,
                        "appNotification", setting.appNotification));
            }
        }
        if (list.size() == 0) {
            throw fail("No notification settings");
        }
        return ok("Notification settings", list);
    }

    /** status "active" (app notification on) or "in_active" (off) for alert_type_id. */
    static JsonObject updateNotificationStatus(Request request) {
        SeedData.User user = request.user();
        String status = request.get("status").trim();
        if (!status.equals("active") && !status.equals("in_active")) {
            throw fail("Unknown status \"" + status + "\"");
        }
        String alertTypeId = request.get("alert_type_id").trim();
        if (request.company.alertType(alertTypeId) == null) {
            throw fail("Unknown alert type");
        }
        SeedData.NotificationSetting found = null;
        for (SeedData.NotificationSetting setting : request.company.notificationSettings) {
            if (setting.userId.equals(user.userId) && setting.alertTypeId.equals(alertTypeId)) {
                found = setting;
            }
        }
        if (found == null) {
            found = new SeedData.NotificationSetting();
            found.userId = user.userId;
            found.alertTypeId = alertTypeId;
            found.activeTimeStart = "00:00:00";
            found.activeTimeEnd = "23:59:59";
            found.activeDaysBinary = "01111111";
            request.company.notificationSettings.add(found);
        }
        found.appNotification = status.equals("active") ? "1" : "0";
        return ok(status.equals("active") ? "Notification turned on" : "Notification turned off");
    }

    /** user_name (no session): a reset link goes to the user's email; the password itself stays until it is used. */
    static JsonObject forgotPassword(Request request) {
        SeedData.User user = request.company.userByName(request.get("user_name"));
        if (user == null) {
            throw fail("No user with the user name \"" + request.get("user_name").trim() + "\"");
        }
        if (!user.active) {
            throw fail("Your account is inactive, please contact your administrator");
        }
        return ok("A password reset link has been sent to " + user.email);
    }

    /** feedback: the text the signed-in user typed; kept in the company's feedback list. */
    static JsonObject sendFeedBack(Request request) {
        SeedData.User user = request.user();
        String text = request.get("feedback").trim();
        if (text.isEmpty()) {
            throw fail("Enter your feedback");
        }
        SeedData.Feedback feedback = new SeedData.Feedback();
        feedback.userId = user.userId;
        feedback.text = text;
        feedback.at = request.now;
        request.company.feedbacks.add(feedback);
        return ok("Thank you for your feedback");
    }

    /** A service is due every SERVICE_KM km of the odometer: the user's vehicles with their next service. */
    static final int SERVICE_KM = 10000;

    static JsonObject getVehicleMaintenance(Request request) {
        SeedData.User user = request.user();
        JsonArray list = new JsonArray();
        for (SeedData.Vehicle vehicle : request.company.vehiclesOf(user)) {
            double odometer = vehicle.odometer(request.now);
            long nextService = ((long) (odometer / SERVICE_KM) + 1) * SERVICE_KM;
            list.add(obj(
                    "registrationNo", vehicle.registrationNo,
                    "odometer", StubServer.num(odometer, 1),
                    "lastServiceKm", String.valueOf(nextService - SERVICE_KM),
                    "nextServiceKm", String.valueOf(nextService),
                    "remainingKm", StubServer.num(nextService - odometer, 1)));
        }
        if (list.size() == 0) {
            throw fail("No vehicle found");
        }
        return ok("Vehicle maintenance", list);
    }

    /** The newest ALERT_COUNT alerts on the user's vehicles, newest first (CriticalData rows). */
    static final int ALERT_COUNT = 20;

    static JsonObject getNotificationAlert(Request request) {
        SeedData.User user = request.user();
        List<SeedData.Vehicle> vehicles = request.company.vehiclesOf(user);
        JsonArray list = new JsonArray();
        List<SeedData.Alert> alerts = request.company.alerts;
        for (int i = alerts.size() - 1; i >= 0 && list.size() < ALERT_COUNT; i--) {
            SeedData.Alert alert = alerts.get(i);
            SeedData.Vehicle vehicle = request.company.vehicle(alert.deviceId);
            if (vehicles.contains(vehicle) && !alert.at.isAfter(request.now)) {
                SeedData.AlertType type = request.company.alertType(alert.alertTypeId);
                list.add(obj(
                        "registrationNo", vehicle.registrationNo,
                        "alertTime", StubServer.format(alert.at),
                        "alertTypeName", type == null ? "" : type.alertTypeName));
            }
        }
        if (list.size() == 0) {
            throw fail("No alerts");
        }
        return ok("Latest alerts", list);
    }

    static String base64(String text) {
        return Base64.getEncoder().encodeToString((text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
    }
}
