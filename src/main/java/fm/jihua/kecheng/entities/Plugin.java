package fm.jihua.kecheng.entities;

/** An entry of the plugin grid. */
public class Plugin {
    public String name;
    public String icon_url;
}
