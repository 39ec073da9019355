// Stand-in for the app's backend (the real server is not available here): the company's users.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import static stubserver.StubServer.Data;
import static stubserver.StubServer.Request;
import static stubserver.StubServer.fail;
import static stubserver.StubServer.obj;
import static stubserver.StubServer.ok;

/**
 * User list, add, edit, delete and password reset (own password from Settings, or another user's
 * by an admin of the same group), and an admin's assignment of vehicles to a user. Each method: one
 * static handler, registered in register().
 */
final class UserApi {

    private static final SecureRandom RANDOM = new SecureRandom();

    private UserApi() {
    }

    static void register(StubServer server) {
        server.add("getUserList", Data.LIST, UserApi::getUserList);
        server.add("addNewUser", Data.NONE, UserApi::addNewUser);
        server.add("updateUserInfo", Data.NONE, UserApi::updateUserInfo);
        server.add("deleteUser", Data.NONE, UserApi::deleteUser);
        server.add("userResetPassword", Data.NONE, UserApi::userResetPassword);
        server.add("getUserVehicleData", Data.OBJECT, UserApi::getUserVehicleData);
        server.add("assignUserVehicle", Data.NONE, UserApi::assignUserVehicle);
    }

    /** The users of group_id (the caller's own group), the caller included; address Base64-encoded. */
    static JsonObject getUserList(Request request) {
        SeedData.User user = request.user();
        if (!user.groupId.equals(request.get("group_id").trim())) {
            throw fail("Unknown group");
        }
        JsonArray list = new JsonArray();
        for (SeedData.User member : request.company.users) {
            if (member.groupId.equals(user.groupId)) {
                list.add(obj(
                        "userid", member.userId,
                        "username", member.userName,
                        "email", member.email,
                        "phone", member.phone,
                        "address", AccountApi.base64(member.address),
                        "companyName", member.companyName));
            }
        }
        return ok("Users", list);
    }

    private static void requireAdmin(SeedData.User user) {
        if (!user.isAdmin()) {
            throw fail("Only an administrator can manage users");
        }
    }

    private static String required(Request request, String field, String message) {
        String value = request.get(field).trim();
        if (value.isEmpty()) {
            throw fail(message);
        }
        return value;
    }

    /** A sub-user (type 2) in group_id, signing in with new_user_name and password. */
    static JsonObject addNewUser(Request request) {
        SeedData.User user = request.user();
        requireAdmin(user);
        String userName = required(request, "new_user_name", "Enter the user name");
        String password = request.get("password");
        if (password.isEmpty()) {
            throw fail("Enter the password");
        }
        String email = required(request, "email", "Enter the email");
        String phone = required(request, "phone", "Enter the phone number");
        String groupId = request.get("group_id").trim();
        if (!groupId.equals(user.groupId)) {
            throw fail("Unknown group");
        }
        if (request.company.userByName(userName) != null) {
            throw fail("User name " + userName + " already exists");
        }
        SeedData.User added = new SeedData.User();
        added.userId = request.company.nextUserId();
        added.userName = userName;
        added.password = password;
        added.hashKey = newHashKey();
        added.fullName = request.get("full_name").trim().isEmpty() ? userName : request.get("full_name").trim();
        added.email = email;
        added.phone = phone;
        added.groupId = groupId;
        added.userTypeId = "2";
        added.companyName = request.get("company_name").trim();
        added.address = request.get("address").trim();
        added.mapDefaultPosition = user.mapDefaultPosition;
        added.columnPermissions = user.columnPermissions;
        added.active = true;
        added.menuIds = new ArrayList<>(request.company.newUserMenuIds);
        request.company.users.add(added);
        return ok("User " + userName + " added");
    }

    private static String newHashKey() {
        StringBuilder key = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            key.append(String.format("%02x", RANDOM.nextInt(256)));
        }
        return key.toString();
    }

    /** Email, name, address, company name and phone of user_id. */
    static JsonObject updateUserInfo(Request request) {
        SeedData.User user = request.user();
        SeedData.User target = request.managedUser(user, request.get("user_id"));
        if (target != user) {
            requireAdmin(user);
        }
        target.email = required(request, "email", "Enter the email");
        target.phone = required(request, "phone", "Enter the phone number");
        if (!request.get("full_name").trim().isEmpty()) {
            target.fullName = request.get("full_name").trim();
        }
        target.address = request.get("address").trim();
        target.companyName = request.get("company_name").trim();
        return ok("User " + target.userName + " updated");
    }

    /** Removes user_id (not the caller), their vehicle assignments and notification settings. */
    static JsonObject deleteUser(Request request) {
        SeedData.User user = request.user();
        requireAdmin(user);
        SeedData.User target = request.managedUser(user, request.get("user_id"));
        if (target == user) {
            throw fail("You cannot delete yourself");
        }
        request.company.users.remove(target);
        for (SeedData.Vehicle vehicle : request.company.vehicles) {
            vehicle.userIds.remove(target.userId);
        }
        request.company.notificationSettings.removeIf(setting -> setting.userId.equals(target.userId));
        return ok("User " + target.userName + " deleted");
    }

    /** New password for user_id: the caller's own, or another user's by their admin. */
    static JsonObject userResetPassword(Request request) {
        SeedData.User user = request.user();
        SeedData.User target = request.managedUser(user, request.get("user_id"));
        String password = request.get("password");
        if (password.isEmpty()) {
            throw fail("Enter the password");
        }
        target.password = password;
        return ok("Password of " + target.userName + " changed");
    }

    /** An admin with the assign permission (menu 209) and another user of their group. */
    private static SeedData.User assignTarget(Request request, SeedData.User user) {
        requireAdmin(user);
        if (!user.menuIds.contains("209")) {
            throw fail("You are not allowed to assign vehicles");
        }
        SeedData.User target = request.managedUser(user, request.get("user_id"));
        if (target == user) {
            throw fail("You cannot assign vehicles to yourself");
        }
        return target;
    }

    /** The caller's vehicles as ReturnJson rows; selectVehicle is true for those assigned to user_id. */
    static JsonObject getUserVehicleData(Request request) {
        SeedData.User user = request.user();
        SeedData.User target = assignTarget(request, user);
        JsonArray list = new JsonArray();
        for (SeedData.Vehicle vehicle : request.company.vehiclesOf(user)) {
            SeedData.VehicleType type = request.company.vehicleType(vehicle.vehicleTypeId);
            list.add(obj(
                    "registrationNo", vehicle.registrationNo,
                    "deviceId", vehicle.deviceId,
                    "vehicleTypeName", type == null ? "" : type.vehicleTypeName,
                    "vehicleTypeId", vehicle.vehicleTypeId,
                    "selectVehicle", vehicle.userIds.contains(target.userId)));
        }
        return ok("Vehicles of " + target.userName, obj("returnJson", list));
    }

    /** device_id (comma-separated, may be empty): exactly these of the caller's vehicles go to user_id. */
    static JsonObject assignUserVehicle(Request request) {
        SeedData.User user = request.user();
        SeedData.User target = assignTarget(request, user);
        List<SeedData.Vehicle> chosen = new ArrayList<>();
        for (String id : request.get("device_id").split(",")) {
            if (!id.trim().isEmpty()) {
                chosen.add(request.vehicle(user, id));
            }
        }
        for (SeedData.Vehicle vehicle : request.company.vehiclesOf(user)) {
            vehicle.userIds.remove(target.userId);
            if (chosen.contains(vehicle)) {
                vehicle.userIds.add(target.userId);
            }
        }
        return ok(chosen.size() + " vehicle(s) assigned to " + target.userName);
    }
}
