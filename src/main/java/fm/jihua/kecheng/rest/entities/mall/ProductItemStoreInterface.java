package fm.jihua.kecheng.rest.entities.mall;

/**
 * Tells a product's item where the product's files are stored.
 */
public interface ProductItemStoreInterface {

    String getLocalStoreDir();
}
