package fm.jihua.kecheng.rest.entities.mall;

import android.os.Environment;

import fm.jihua.kecheng.rest.service.RestService;
import fm.jihua.kecheng.ui.activity.mall.DownloadSpirit;

import java.io.File;
import java.io.Serializable;

/**
 * Something sold in the mall: a sticker set (type 1) or a theme (type 2). A downloaded product
 * is unzipped into its own folder under "/kecheng/products/<id>" on external storage.
 *
 * status is a set of flags from the server: FLAG_FREE for a product that costs nothing and
 * FLAG_BOUGHT once the user owns it (added locally right after a purchase). getStatusLocal
 * combines them with what is on the device.
 */
public abstract class Product<T extends ProductItem> implements Serializable, ProductItemStoreInterface {

    private static final long serialVersionUID = 1957103226640380716L;

    public static final String STORE_DIR = "/kecheng/products/";

    public static final int FLAG_FREE = 1;
    public static final int FLAG_BOUGHT = 16;

    /** Owned and downloaded: ready to use. */
    public static final int STATUS_READY = 1;
    /** Owned but not downloaded. */
    public static final int STATUS_DOWNLOAD = 2;
    /** Not owned and not free: has to be paid. */
    public static final int STATUS_PAY = 3;
    /** Free and not downloaded. */
    public static final int STATUS_FREE_DOWNLOAD = 4;
    /** Downloaded (e.g. as a trial) but not paid. */
    public static final int STATUS_PAY_DOWNLOADED = 5;

    public int id;
    public int type;
    public String name;
    public String introduction;
    public float price;
    public String thumb_url;
    public String banner_url;
    public String file_name;
    public int status;
    public T item;

    public transient boolean isEditStatus;

    public static String getLocalStoreDir(String productId) {
        return Environment.getExternalStorageDirectory() + STORE_DIR + productId;
    }

    @Override
    public String getLocalStoreDir() {
        return getLocalStoreDir(String.valueOf(id));
    }

    /**
     * The product's content, told where its files are.
     */
    public T getItem() {
        if (item != null) {
            item.setProductStoreInfo(this);
        }
        return item;
    }

    public void addStatus(int flag) {
        status |= flag;
    }

    public boolean isFree() {
        return (status & FLAG_FREE) != 0 || price <= 0;
    }

    public boolean isBought() {
        return (status & FLAG_BOUGHT) != 0;
    }

    public int getStatusLocal() {
        boolean local = existsInLocal();
        if (isBought()) {
            return local ? STATUS_READY : STATUS_DOWNLOAD;
        }
        if (isFree()) {
            return local ? STATUS_READY : STATUS_FREE_DOWNLOAD;
        }
        return local ? STATUS_PAY_DOWNLOADED : STATUS_PAY;
    }

    public String getPriceString() {
        if (price <= 0) {
            return "免费";
        }
        return "￥" + (price == (long) price ? String.valueOf((long) price) : String.format("%.2f", price));
    }

    public boolean exists() {
        return existsInLocal();
    }

    public boolean existsInLocal() {
        return existsInLocalInternal();
    }

    /**
     * Whether the product's folder is on the device.
     */
    public boolean existsInLocalInternal() {
        File dir = new File(getLocalStoreDir());
        return dir.isDirectory();
    }

    /**
     * Removes the downloaded files.
     */
    public void delete() {
        deleteRecursively(new File(getLocalStoreDir()));
    }

    private static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }

    /**
     * The value the user's ordering of products is stored by.
     */
    public String getOrderPropertyValue() {
        return String.valueOf(id);
    }

    public DownloadSpirit getDownloadSpirit() {
        String fileName = file_name != null ? file_name : id + ".zip";
        return new DownloadSpirit(RestService.getInstance().getDownloadUrl(fileName), STORE_DIR, this);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Product && o.getClass() == getClass() && ((Product) o).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
