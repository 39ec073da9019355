/*
 * Holds a result code, a message and a list of provider contact records. Only the first record is
 * used, so an empty list makes get(0) throw.
 */
package app.georadius.geotrack.dao_class;

import java.util.List;

// Response of ApiInterface.getServiceProviderData; only data[0] is shown.
public class ServiceProvider {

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

    /**
     * Holds the provider company's name, address, phone and email, each as a string that stays
     * null when the reply omits it.
     */
    public static class Data {

        private String companyAddress;
        private String companyPhone;
        private String companyEmail;
        private String companyName;

        public String getCompanyAddress() {
            return companyAddress;
        }

        public String getCompanyPhone() {
            return companyPhone;
        }

        public String getCompanyEmail() {
            return companyEmail;
        }

        public String getCompanyName() {
            return companyName;
        }
    }
}
