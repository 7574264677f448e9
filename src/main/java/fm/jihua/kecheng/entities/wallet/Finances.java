/*
 * Plain holder of five public string fields (content, title, thumbnail, url, author), with no
 * behavior of its own.
 */
package fm.jihua.kecheng.entities.wallet;

public class Finances {
    public String content;
    public String title;
    public String thumbnail;
    public String url;
    public String author;
}
