package fm.jihua.kecheng.utils.consts;

/**
 * Base address of the server the volley REST layer (rest.service) and the old retrofit api talk
 * to. The host can be overridden with the system property "kecheng.server", e.g.
 * -Dkecheng.server=http://127.0.0.1:8080, so a local stand-in can serve the requests.
 */
public class ServerConst {

    public static final String SERVER_PROPERTY = "kecheng.server";

    public static final String DEFAULT_SERVER = "https://app.example";

    /**
     * Read once when the class loads; web page addresses (BBSConst) are built from it.
     */
    public static String serverUrl = buildServerUrl();

    /**
     * The server address without a trailing slash, so paths starting with "/" can be appended.
     */
    public static String buildServerUrl() {
        String url = System.getProperty(SERVER_PROPERTY);
        if (url == null || url.trim().length() == 0) {
            url = DEFAULT_SERVER;
        }
        url = url.trim();
        while (url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }
        return url;
    }
}
