package fm.jihua.kecheng.rest.entities.mall;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import fm.jihua.kecheng.App;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Keeps the order the user gave one kind of product (stored per product class).
 */
public class ProductManager {

    private final Class<? extends Product> productClass;

    public ProductManager(Class<? extends Product> productClass) {
        this.productClass = productClass;
    }

    private String key() {
        return "product_order_" + productClass.getSimpleName();
    }

    private SharedPreferences preferences() {
        return PreferenceManager.getDefaultSharedPreferences(App.getInstance());
    }

    public void setOrder(List<String> order) {
        StringBuilder builder = new StringBuilder();
        for (String value : order) {
            if (builder.length() > 0) {
                builder.append(',');
            }
            builder.append(value);
        }
        preferences().edit().putString(key(), builder.toString()).apply();
    }

    public List<String> getOrder() {
        String value = preferences().getString(key(), "");
        if (value.length() == 0) {
            return new ArrayList<String>();
        }
        return new ArrayList<String>(Arrays.asList(value.split(",")));
    }

    /**
     * Sorts products by the stored order; ones not in it keep their order after the others.
     */
    public <T extends Product> List<T> sort(List<T> products) {
        final List<String> order = getOrder();
        List<T> result = new ArrayList<T>(products);
        Collections.sort(result, new Comparator<T>() {
            @Override
            public int compare(T a, T b) {
                int ia = order.indexOf(a.getOrderPropertyValue());
                int ib = order.indexOf(b.getOrderPropertyValue());
                if (ia < 0) ia = Integer.MAX_VALUE;
                if (ib < 0) ib = Integer.MAX_VALUE;
                return ia < ib ? -1 : (ia == ib ? 0 : 1);
            }
        });
        return result;
    }
}
