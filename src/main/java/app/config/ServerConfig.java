package app.config;

/**
 * Base URL of the app's push/alert server (registration, device deletion and price-alert
 * servlets). ConnectionUtils sets it from the com_talrotia_server_url string when the connection
 * settings are loaded.
 */
public abstract class ServerConfig {

    private static String SERVER_URL = "";

    public static String getSERVER_URL() {
        return SERVER_URL;
    }

    public static void setSERVER_URL(String serverUrl) {
        SERVER_URL = serverUrl;
    }
}
