package fm.jihua.kecheng.rest.entities.ad;

import java.io.Serializable;

/**
 * One ad of the JD ad feed.
 */
public class JdAd implements Serializable {

    private static final long serialVersionUID = 5311069219836017735L;

    public String id;
    public String title;
    public String image_url;
    public String click_url;
    public String show_url;
}
