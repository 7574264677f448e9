package fm.jihua.kecheng.cbpath.bean2;

/**
 * One group of the category list: the category's id, name and image, taken from a
 * Projects.CategoriesBean.
 */
public class Category {
    public String id;
    public String name;
    public String img_url;

    public Category(String id, String name, String img_url) {
        this.id = id;
        this.name = name;
        this.img_url = img_url;
    }
}
