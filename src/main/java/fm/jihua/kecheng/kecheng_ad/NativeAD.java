package fm.jihua.kecheng.kecheng_ad;

import java.io.Serializable;

/**
 * One ad of the server's ad payload (ADResult.ads_info). Gson maps the field names to the JSON
 * keys. _type: 0 card or banner, 1 splash screen, 2 float dialog, 3 float ball; position is the
 * card slot (banners are at 0) and frame orders the banners.
 */
public class NativeAD implements Serializable {
    private int _type;
    private int position;
    private int frame;
    private String image_url;
    private String redirect_url;
    private String show_monitor_url;
    private String click_monitor_url;

    public int get_type() {
        return _type;
    }

    public int getPosition() {
        return position;
    }

    public int getFrame() {
        return frame;
    }

    public String getImage_url() {
        return image_url;
    }

    public String getRedirect_url() {
        return redirect_url;
    }

    public String getShow_monitor_url() {
        return show_monitor_url;
    }

    public String getClick_monitor_url() {
        return click_monitor_url;
    }
}
