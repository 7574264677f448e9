package fm.jihua.kecheng.entities;

/** One news item. */
public class ZakerItem {
    public String title;
    public String category;
    public String thumbnail_pic_s;
}
