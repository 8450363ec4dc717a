/*
 * Static endpoint settings; apiUrl is computed from baseUrl once, when the class loads, so a later
 * change to baseUrl leaves it as it was.
 */
package app.config;

public class ApiConfig {

    public static class Endpoints {
        public static String baseUrl = "http://192.168.22.22:8080";
        public static String apiUrl = baseUrl + "/si_app/";
    }
}
