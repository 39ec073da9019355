/*
 * One search match, a user id with its email, both exposed as read-only strings.
 */
package app.georadius.geotrack.dao_class;

public class UserGroupSearch {

    private String userid;
    private String email;

    public String getUserid() {
        return userid;
    }

    public String getEmail() {
        return email;
    }
}
