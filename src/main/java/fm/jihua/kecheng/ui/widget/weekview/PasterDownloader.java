package fm.jihua.kecheng.ui.widget.weekview;

import com.jallemex.providers.DownloadManager;

import fm.jihua.kecheng.rest.entities.mall.StickerSetProduct;
import fm.jihua.kecheng.rest.entities.sticker.Sticker;
import fm.jihua.kecheng.ui.activity.mall.DownloadSpirit;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Downloads the sticker sets of pasted stickers whose images are not on the device yet (one
 * download per set) and calls the listener once every set has finished, unpacked or failed.
 */
public class PasterDownloader {
    private static final int STATUS_UNZIPPED = 1010;
    private static final int STATUS_NO_STORAGE = 1011;
    private static final int STATUS_UNZIP_FAILED = 1012;

    private final DownloadListener listener;
    private int pending;

    public PasterDownloader(DownloadListener listener) {
        this.listener = listener;
    }

    public void download(ArrayList<Sticker> stickers) {
        Set<Integer> productIds = new LinkedHashSet<Integer>();
        for (Sticker sticker : stickers) {
            if (sticker != null && sticker.product_id > 0) {
                productIds.add(sticker.product_id);
            }
        }
        pending = productIds.size();
        if (pending == 0) {
            return;
        }
        for (int productId : productIds) {
            StickerSetProduct product = new StickerSetProduct();
            product.id = productId;
            product.getDownloadSpirit().download(new DownloadSpirit.OnDownloadListener() {
                private boolean finished;

                @Override
                public void onStatus(int status, int percent, int progress, int total) {
                    if (finished) {
                        return;
                    }
                    if (status == STATUS_UNZIPPED || status == STATUS_NO_STORAGE || status == STATUS_UNZIP_FAILED
                            || status == DownloadManager.STATUS_FAILED) {
                        finished = true;
                        onSetFinished();
                    }
                }
            });
        }
    }

    private void onSetFinished() {
        pending--;
        if (pending == 0 && listener != null) {
            listener.onDownloadComplete();
        }
    }

    public interface DownloadListener {
        void onDownloadComplete();
    }
}
