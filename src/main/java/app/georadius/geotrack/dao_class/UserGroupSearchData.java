package app.georadius.geotrack.dao_class;

import java.util.List;

// Response of ApiInterface.getUserGroupSearch: the users a licence renewal can be asked for.
public class UserGroupSearchData {

    private int result;
    private String message;
    private List<UserGroupSearch> data;

    public int getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }

    public List<UserGroupSearch> getData() {
        return data;
    }
}
