/*
 * Holds one native ad's title, click URL and image URL, each set once by the constructor.
 */
package fm.jihua.kecheng.cbpath.bean2;

public class CBPathNativeAd {
    public String title;
    public String clickUrl;
    public String imgUrl;

    public CBPathNativeAd(String title, String clickUrl, String imgUrl){
        this.title = title;
        this.clickUrl = clickUrl;
        this.imgUrl = imgUrl;
    }
}
