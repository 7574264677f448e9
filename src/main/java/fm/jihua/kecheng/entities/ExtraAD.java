package fm.jihua.kecheng.entities;

import java.util.List;

/** Answer of sync_ads: third-party ad tracking urls to report and the cookie limit. */
public class ExtraAD extends BaseResult {
    public List<List<String>> admaster_ads_show;
    public List<List<String>> admaster_ads_click;
    public List<List<String>> miaozhen_ads_show;
    public List<List<String>> miaozhen_ads_click;
    public int cookie_count_limit;
}
