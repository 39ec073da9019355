/*
 * Puts the camera pictures one level down: the data object holds the cameraData list, beside a
 * numeric result code and message.
 */
package app.georadius.geotrack.dao_class;

import java.util.List;

// Response of ApiInterface.getCameraReport.
public class CameraReport {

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

    /**
     * Static, so it can be created without an outer CameraReport instance.
     */
    public static class Data {

        private List<CameraDatum> cameraData;

        public List<CameraDatum> getCameraData() {
            return cameraData;
        }
    }
}
