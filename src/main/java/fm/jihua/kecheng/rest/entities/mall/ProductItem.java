/*
 * Product item that gets its local store directory from an attached store interface.
 */
package fm.jihua.kecheng.rest.entities.mall;

import java.io.Serializable;

/**
 * 每一个具体商品，比如贴纸内的一张贴纸，都要有的东西
 */
public class ProductItem implements Serializable {

    /**
     * Transient, so it is lost on serialization, and getLocalStoreDir returns null until it is set
     * again.
     */
    transient ProductItemStoreInterface productStoreInfo;

    public void setProductStoreInfo(ProductItemStoreInterface psi) {
        productStoreInfo = psi;
    }

    public String getLocalStoreDir() {
        String cur = null;
        if (productStoreInfo != null) {
            cur = productStoreInfo.getLocalStoreDir();
        }
        return cur;
    }

}
