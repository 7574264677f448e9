package fm.jihua.kecheng.entities;

import java.util.List;

/** Answer of sync_main_page: the cards of the home tab. */
public class HomePageData extends BaseResult {
    public List<HomeCard> cards;
}
