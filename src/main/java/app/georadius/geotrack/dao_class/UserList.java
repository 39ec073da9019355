/*
 * Read-only status code and message, plus the user rows as a list of UserListData reached through
 * getData().
 */
package app.georadius.geotrack.dao_class;

import java.util.List;

// Response of ApiInterface.getUserList.
public class UserList {

    private int result;
    private String message;
    private List<UserListData> data;

    public int getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }

    public List<UserListData> getData() {
        return data;
    }
}
