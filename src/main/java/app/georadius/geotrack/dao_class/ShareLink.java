/*
 * Wraps a share reply as a result code, a message and a nested Data whose single field is a
 * temporary URL string. The caller must check getData() for null before reading getTempurl().
 */
package app.georadius.geotrack.dao_class;

// Response of ApiInterface.getShareLink.
public class ShareLink {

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

        private String tempurl;

        public String getTempurl() {
            return tempurl;
        }
    }
}
