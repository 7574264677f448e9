package fm.jihua.kecheng.rest.entities.mall;

import java.io.Serializable;

/**
 * The mall banner and the product it leads to.
 */
public class Banner implements Serializable {

    private static final long serialVersionUID = -5262870342622566380L;

    public String image_url;
    public int product_id;
}
