/*
 * Wraps a login reply as a result code, a message and a nested Data with the signed-in user's
 * details. Data holds nine String fields, so ids such as userId, groupId and userTypeId must be
 * parsed before any numeric comparison. Each field is null when the reply omits it.
 */
package app.georadius.geotrack.dao_class;

// Response of ApiInterface.doLogin.
public class Login {

    private int result;
    private String message;
    private Data data;

    public int getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }

    public static class Data {

        /**
         * Holds the permissions as one string; the class stores it without splitting or parsing
         * it.
         */
        private String columnPermissions;
        private String hashKey;
        private String userId;
        private String mapDefaultPosition;
        private String userName;
        private String phone;
        private String email;
        private String groupId;
        private String userTypeId;

        public String getColumnPermissions() {
            return columnPermissions;
        }

        public String getHashKey() {
            return hashKey;
        }

        public String getUserId() {
            return userId;
        }

        public String getMapDefaultPosition() {
            return mapDefaultPosition;
        }

        public String getUserName() {
            return userName;
        }

        public String getPhone() {
            return phone;
        }

        public String getEmail() {
            return email;
        }

        public String getGroupId() {
            return groupId;
        }

        public String getUserTypeId() {
            return userTypeId;
        }
    }
}
