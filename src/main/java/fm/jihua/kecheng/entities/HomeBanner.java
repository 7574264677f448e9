package fm.jihua.kecheng.entities;

/** A banner of the home page. */
public class HomeBanner {
    public String banner_url;

    public String getBannerUrl() {
        return banner_url;
    }
}
