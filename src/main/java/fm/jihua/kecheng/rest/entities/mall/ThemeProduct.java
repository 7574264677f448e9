package fm.jihua.kecheng.rest.entities.mall;

import fm.jihua.kecheng.data.persistence.PersistenceDB;
import fm.jihua.kecheng.rest.entities.weekstyle.Theme;

import java.util.ArrayList;
import java.util.List;

/**
 * A timetable theme sold in the mall.
 */
public class ThemeProduct extends Product<Theme> implements Cloneable {

    private static final long serialVersionUID = 2204545962460447658L;

    public ThemeProduct() {
    }

    /**
     * The themes the user owns (from the last "my products" reply), in the user's order.
     */
    public static List<ThemeProduct> getMyProducts() {
        List<ThemeProduct> result = new ArrayList<ThemeProduct>();
        MyProductsResult myProducts = PersistenceDB.getInstance().getObject("my_products", MyProductsResult.class);
        if (myProducts != null && myProducts.themes != null) {
            for (ThemeProduct product : myProducts.themes) {
                if (product != null) {
                    result.add(product);
                }
            }
        }
        return new ProductManager(ThemeProduct.class).sort(result);
    }

    @Override
    public ThemeProduct clone() {
        try {
            return (ThemeProduct) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
