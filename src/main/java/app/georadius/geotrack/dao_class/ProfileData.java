/*
 * Wraps a profile reply as a result code, a message and a list of nested Data records holding the
 * user and company details. Because only the first element is used, an empty list makes
 * data.get(0) throw IndexOutOfBoundsException, and a null list throws NullPointerException.
 */
package app.georadius.geotrack.dao_class;

import java.util.List;

// Response of ApiInterface.getProfileData; only data[0] is shown.
public class ProfileData {

    private int result;
    private String message;
    private List<Data> data;

    public int getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }

    public List<Data> getData() {
        return data;
    }

    // companyAddress is Base64 text.
    public static class Data {

        private String username;
        private String phone;
        private String email;
        private String companyName;
        /**
         * The getter returns the encoded text unchanged; any decoding is left to the caller.
         */
        private String companyAddress;

        public String getUsername() {
            return username;
        }

        public String getPhone() {
            return phone;
        }

        public String getEmail() {
            return email;
        }

        public String getCompanyName() {
            return companyName;
        }

        public String getCompanyAddress() {
            return companyAddress;
        }
    }
}
