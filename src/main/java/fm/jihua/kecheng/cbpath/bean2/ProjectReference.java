/*
 * Public-field record; ReferenceAdapter shows its title and loads its banner_url image.
 */
package fm.jihua.kecheng.cbpath.bean2;

public class ProjectReference {

    public String title;
    public String zhiqu_uid;
    public String redirect_url;
    public String banner_url;
}
