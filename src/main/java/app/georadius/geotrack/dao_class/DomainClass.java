package app.georadius.geotrack.dao_class;

// Response of ApiInterface.getDomain; data.domainUrl is the host for ApiClient.getClient2.
public class DomainClass {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        private String domainUrl;

        public String getDomainUrl() {
            return domainUrl;
        }
    }
}
