/*
 * Product made of plain ProductItem entries that never reports itself as present locally.
 */
package fm.jihua.kecheng.rest.entities.mall;

public class ProductInfo extends Product<ProductItem> {

    private static final long serialVersionUID = -8077825801163016148L;

    @Override
    public boolean existsInLocalInternal() {
        return false;
    }
    
}
