package fm.jihua.kecheng.entities;

/** A card of the home page feed. */
public class HomeCard {
    public String id;
    public String name;
    public String title;
    public String subtitle;
    public String time_string;
    public String image_url;
    public String icon_url;
    public String adImgUrl;
    public String small_icon_url;
    public String small_icon_redirect_url;
    public String redirect_url;
}
