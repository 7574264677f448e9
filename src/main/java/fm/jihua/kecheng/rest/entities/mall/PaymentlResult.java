package fm.jihua.kecheng.rest.entities.mall;

import fm.jihua.kecheng.rest.entities.BaseResult;

import java.io.Serializable;

/**
 * Reply to buying a product. result holds the order to pay; it is null once the product is paid
 * for (or costs nothing).
 */
public class PaymentlResult extends BaseResult {

    private static final long serialVersionUID = -1860524520853520386L;

    public Order result;

    public static class Order implements Serializable {
        private static final long serialVersionUID = 1L;
        public String order_id;
        public String notify_url;
        public float price;
    }
}
