/*
 * One user row of the user list reply: id, name, contact details and company. All are kept as
 * plain strings with getters only, so nothing here parses, checks or formats them.
 */
package app.georadius.geotrack.dao_class;

public class UserListData {

    private String userid;
    private String username;
    private String email;
    private String phone;
    private String address;
    private String companyName;

    public String getUserid() {
        return userid;
    }

    public String getUsername() {
        return username;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public String getAddress() {
        return address;
    }

    public String getCompanyName() {
        return companyName;
    }
}
