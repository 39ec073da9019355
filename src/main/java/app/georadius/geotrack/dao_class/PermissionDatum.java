package app.georadius.geotrack.dao_class;

// One menu the user may open; the list is also kept as JSON in the "PermissionData" preference.
public class PermissionDatum {

    private String menuId;

    public String getMenuId() {
        return menuId;
    }
}
