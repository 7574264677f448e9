package fm.jihua.kecheng.utils.consts;

/**
 * Server of the earlier app generation (volley RestService, Dagger ApiModule, BBS and campus
 * pages). Like net/BaseApi it is taken from the "kecheng.server" setting when one is given.
 */
public class ServerConst {
    public static String serverUrl = System.getProperty("kecheng.server", "https://app.example");

    /** The server's base url, without a trailing '/'. */
    public static String buildServerUrl() {
        return serverUrl.endsWith("/") ? serverUrl.substring(0, serverUrl.length() - 1) : serverUrl;
    }
}
