package app.georadius.geotrack.dao_class;

// One camera picture: when and where it was taken, and its address on the server.
public class CameraDatum {

    private String captureTime;
    private String location;
    private String imageUrl;

    public String getCaptureTime() {
        return captureTime;
    }

    public String getLocation() {
        return location;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
