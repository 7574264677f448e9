package fm.jihua.kecheng.rest.entities.mall;

import fm.jihua.kecheng.data.persistence.PersistenceDB;
import fm.jihua.kecheng.rest.entities.sticker.Sticker;
import fm.jihua.kecheng.rest.entities.sticker.StickerSet;

import java.util.ArrayList;
import java.util.List;

/**
 * A sticker set sold in the mall; item holds its stickers.
 */
public class StickerSetProduct extends Product<StickerSet> implements Cloneable {

    private static final long serialVersionUID = -8305484657549651044L;

    /**
     * The set's stickers when the server lists them with the product instead of in item.
     */
    public Sticker[] stickers;

    /**
     * The set, built from the product's own stickers when it has no item.
     */
    @Override
    public StickerSet getItem() {
        if (item == null && stickers != null) {
            StickerSet set = new StickerSet();
            set.id = id;
            set.name = name;
            set.stickers = stickers;
            item = set;
        }
        return super.getItem();
    }

    /**
     * The sticker sets the user owns (from the last "my products" reply), in the user's order.
     */
    public static List<StickerSetProduct> getMyProducts() {
        List<StickerSetProduct> result = new ArrayList<StickerSetProduct>();
        MyProductsResult myProducts = PersistenceDB.getInstance().getObject("my_products", MyProductsResult.class);
        if (myProducts != null && myProducts.stickers != null) {
            for (StickerSetProduct product : myProducts.stickers) {
                if (product != null) {
                    result.add(product);
                }
            }
        }
        return new ProductManager(StickerSetProduct.class).sort(result);
    }

    /**
     * The owned sticker sets that are downloaded.
     */
    public static List<StickerSetProduct> getMyLocalProducts() {
        List<StickerSetProduct> result = new ArrayList<StickerSetProduct>();
        for (StickerSetProduct product : getMyProducts()) {
            if (product.exists()) {
                result.add(product);
            }
        }
        return result;
    }

    public static List<StickerSet> getMyCourseItems() {
        return getMyItems(Sticker.CATEGORY_COURSE);
    }

    public static List<StickerSet> getMyChatItems() {
        return getMyItems(Sticker.CATEGORY_CHAT);
    }

    /**
     * Downloaded sets having at least one sticker for the category.
     */
    private static List<StickerSet> getMyItems(int category) {
        List<StickerSet> result = new ArrayList<StickerSet>();
        for (StickerSetProduct product : getMyLocalProducts()) {
            StickerSet set = product.getItem();
            if (set == null || set.stickers == null) {
                continue;
            }
            for (Sticker sticker : set.stickers) {
                if (sticker.isValidForCategory(category)) {
                    result.add(set);
                    break;
                }
            }
        }
        return result;
    }

    @Override
    public StickerSetProduct clone() {
        try {
            return (StickerSetProduct) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
