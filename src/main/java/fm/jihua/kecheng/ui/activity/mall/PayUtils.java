/*
 * Drives buying and downloading a single mall product for one category. handleProductClick either
 * opens a download dialog or shows progress and requests payment. payCallback then either hands
 * the order to AlipayTool, whose result passes through PayDataCallback into productCallback, or
 * stores the product locally and runs onPurchaseDone. currentProduct and pendingProduct are shared
 * across these callbacks, and a new click overwrites them. Finished downloads send a
 * category-specific broadcast and tell the RefreshListener.
 */
package fm.jihua.kecheng.ui.activity.mall;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import fm.jihua.common.ui.helper.UIUtil;
import fm.jihua.common.utils.AppLogger;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.data.persistence.PersistenceDB;
import fm.jihua.kecheng.data.utils.MySelfUtil;
import fm.jihua.kecheng.pay.AlipayTool;
import fm.jihua.kecheng.rest.adapter.CommonDataAdapter;
import fm.jihua.kecheng.rest.contract.DataCallback;
import fm.jihua.kecheng.rest.entities.mall.MyProductsResult;
import fm.jihua.kecheng.rest.entities.mall.PaymentlResult;
import fm.jihua.kecheng.rest.entities.mall.Product;
import fm.jihua.kecheng.rest.entities.mall.ProductItem;
import fm.jihua.kecheng.rest.entities.mall.StickerSetProduct;
import fm.jihua.kecheng.rest.entities.mall.ThemeProduct;
import fm.jihua.kecheng.rest.entities.sticker.StickerSet;
import fm.jihua.kecheng.rest.service.GsonRequest;
import fm.jihua.kecheng.rest.service.RestService;
import fm.jihua.kecheng.ui.activity.setting.EditPasswordActivity;
import fm.jihua.kecheng.ui.widget.MallDownloadDialog;
import fm.jihua.kecheng.ui.widget.highlightview.HighlightView;
import fm.jihua.kecheng.utils.CommonUtils;
import fm.jihua.kecheng.utils.FirstStatusManager;
import fm.jihua.kecheng.utils.LocalBroadcastUtil;
import fm.jihua.kecheng.utils.UserStatusUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PayUtils {

    /**
     * Implemented by the calling screen. onRefreshNeeded runs when a purchase completes, before
     * the download dialog; onProductDownloaded runs once a download reports status 1010.
     */
    public interface RefreshListener {
        void onRefreshNeeded();
        void onProductDownloaded(Product<? extends ProductItem> product);
    }

    /**
     * Chooses which array of the stored my_products record addToMyProducts edits, and which
     * broadcast notifyProductsChanged sends.
     */
    public enum CATEGORY {
        STICKER,
        THEME
    }

    Activity activity;

    CommonDataAdapter dataAdapter;

    Product currentProduct;

    RefreshListener refreshListener;

    CATEGORY category;

    public PayUtils(Activity activity, CATEGORY category, RefreshListener refreshListener) {
        this.activity = activity;
        // payCallback is a field initializer, which runs before the constructor body, so it is
        // already set when the adapter is created here.
        dataAdapter = new CommonDataAdapter(activity, payCallback);
        this.category = category;
        this.refreshListener = refreshListener;
    }

    /**
     * Lets the screen refresh, then downloads currentProduct at once. This is reached from
     * payCallback when no order data comes back, and from dismissing the password hint.
     */
    final void onPurchaseDone() {
        refreshListener.onRefreshNeeded();
        showDownloadDialog();
    }

    /**
     * Here cancelling only stops the transfer and closes the dialog; nothing is deleted and
     * nothing is broadcast.
     */
    private void showDownloadDialog() {
        final DownloadSpirit downloadSpirit = currentProduct.getDownloadSpirit();
        final Dialog dialogWindow = new Dialog(activity, R.style.titlebar_dialog);
        final MallDownloadDialog downloadDialog = new MallDownloadDialog(activity, 2);
        downloadDialog.setData(currentProduct);
        downloadDialog.setDialogOnClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                downloadSpirit.cancel();
                dialogWindow.cancel();
            }
        });
        dialogWindow.setContentView(downloadDialog);
        dialogWindow.setCancelable(false);
        dialogWindow.show();

        downloadSpirit.download(new DownloadSpirit.OnDownloadListener() {
            @Override
            public void onStatus(int downloadStatus, int downloadSize, int fileSize, int progress) {
                downloadDialog.updateProgress(downloadSize, fileSize, progress);
                // Each of the three codes closes the dialog. Codes 16 and 1012 are only logged,
                // while 1010 alone broadcasts the change and reports the downloaded product.
                if (downloadStatus == 1010 || downloadStatus == 16 ||
                        downloadStatus == 1012) {
                    dialogWindow.cancel();
                }

                if (downloadStatus == 16 ||
                        downloadStatus == 1012) {
                    AppLogger.d("download error : " + downloadStatus);
                }

                if (downloadStatus == 1010) {
                    notifyProductsChanged();
                    refreshListener.onProductDownloaded(currentProduct);
                }
            }
        });
    }

    /**
     * Adds status 16 to currentProduct, then appends the product to the matching array of the
     * my_products record in PersistenceDB unless an entry with the same id is already there.
     */
    void addToMyProducts() {
        currentProduct.addStatus(16);

        boolean exist = false;
        MyProductsResult myProducts = PersistenceDB.getInstance().getObject("my_products", MyProductsResult.class);
        if (category == CATEGORY.STICKER) {
            // Arrays.asList is wrapped in an ArrayList because the fixed-size list it returns
            // rejects add.
            List<StickerSetProduct> stickers = new ArrayList<StickerSetProduct>(Arrays.asList(myProducts.stickers));
            if (CommonUtils.findById(stickers, currentProduct.id) != null) {
                exist = true;
            }
            
            if (!exist) {
                StickerSet adItem = ((StickerSetProduct) currentProduct).getItem();
                // A sticker set without its own stickers takes them from its item, so the stored
                // copy carries them.
                if (((StickerSetProduct) currentProduct).stickers == null && adItem != null) {
                    ((StickerSetProduct) currentProduct).stickers = adItem.stickers;
                }
                stickers.add((StickerSetProduct) currentProduct);
                myProducts.stickers = stickers.toArray(new StickerSetProduct[stickers.size()]);
            }
        } else if (category == CATEGORY.THEME) {
            List<ThemeProduct> themes = new ArrayList<ThemeProduct>(Arrays.asList(myProducts.themes));
            if (CommonUtils.findById(themes, currentProduct.id) != null) {
                exist = true;
            }
            
            if (!exist) {
                themes.add((ThemeProduct) currentProduct);
                myProducts.themes = themes.toArray(new ThemeProduct[themes.size()]);
            }
        }

        // The record is written back only when a product was appended, so a repeated call changes
        // nothing beyond addStatus.
        if (!exist) {
            GsonRequest.buildGson();
            PersistenceDB.getInstance().putObject("my_products", myProducts);
        }
    }

    void notifyProductsChanged() {
        switch (category) {
            case STICKER:
                LocalBroadcastUtil.getInstance2().sendStickerChanged(activity);
                break;
            case THEME:
                LocalBroadcastUtil.getInstance2().sendThemeChanged(activity);
                break;
        }
    }

    /**
     * Set when a payment request is sent and cleared once the server confirms the purchase; the
     * retry Runnable checks it, so clearing it stops further polling.
     */
    Product pendingProduct;

    /**
     * Acts only on what == 0. A successful reply with order data starts the Alipay payment and
     * breaks out. A success without order data skips Alipay, stores the product and runs
     * onPurchaseDone. A null or failed result only hides the progress.
     */
    DataCallback payCallback = new DataCallback() {
        @Override
        public void deliver(Message msg) {
            switch (msg.what) {
                case 0:
                    UIUtil.dismissProgress(activity);
                    PaymentlResult paymentResult = (PaymentlResult) msg.obj;
                    if (paymentResult != null && paymentResult.success) {
                        if (paymentResult.result != null) {
                            new AlipayTool(activity, new PayDataCallback(PayUtils.this))
                                    .pay(currentProduct, paymentResult.result.order_id, paymentResult.result.notify_url);
                            break;
                        }
                        addToMyProducts();
                        onPurchaseDone();
                    }
                    break;
            }
        }
    };

    /**
     * first_pay is marked as visited before the hint is shown, so the hint appears once. Reading
     * it opens the password screen and passes whether a password already exists; dismissing it
     * continues with onPurchaseDone.
     */
    void showDialogToSetNewPassword() {
        FirstStatusManager.getInstance().markVisited("first_pay");
        final HighlightView view = new HighlightView(activity);
        view.setEnableCloseHintButton(true);
        view.setOptionText(true, 2131231915);
        view.setHintText(R.string.a_hint_set_wallet_password);
        view.setListener(new HighlightView.HighlightViewListener() {
            @Override
            public void onRead() {
                view.fadeOut();
                Intent intent = new Intent(activity, EditPasswordActivity.class);
                intent.putExtra("has_password", MySelfUtil.getInstance().getSelf().has_password);
                activity.startActivity(intent);
            }

            @Override
            public void onDismiss() {
                onPurchaseDone();
            }
        });
        view.showIn(activity);
        view.show();
    }

    long lastPayTime;

    /**
     * 支付宝返回后，再向自己服务器查询一次真实的购买结果。
     */
    DataCallback productCallback = new DataCallback() {
        @Override
        public void deliver(Message msg) {
            switch (msg.what) {
                case 0:
                    PaymentlResult productResult = (PaymentlResult) msg.obj;
                    if (productResult != null && productResult.success) {
                        // A successful reply that still carries order data leads to another query
                        // one second later, as long as the reply arrives within ten seconds of
                        // lastPayTime. For example, if lastPayTime is 0 and replies come back
                        // quickly, queries go out near 1 s, 2 s and so on, up to about 10 s. A
                        // reply without order data ends polling and stores the product.
                        if (productResult.result != null) {
                            if (System.currentTimeMillis() - lastPayTime < 10 * 1000) { // 只在10s内重试
                                new Handler().postDelayed(new Runnable(){

                                    @Override
                                    public void run() {
                                        if (pendingProduct != null) {
                                            new CommonDataAdapter(activity, productCallback).execute(RestService.getInstance().payProduct(pendingProduct.id, "alipay"));
                                        }
                                    }
                                }, 1000);
                            }
                        } else {
                            UIUtil.dismissProgress(activity);
                            pendingProduct = null;
                            addToMyProducts();
                            // The password hint is shown only on the first purchase, and never for
                            // a user flagged as relogged in.
                            if (FirstStatusManager.getInstance().isFirst("first_pay") && !UserStatusUtils.getInstance().isReloginUser()) {
                                showDialogToSetNewPassword();
                            }
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Starts the download or the payment, depending on the product's local status.
     */
    public void handleProductClick(final Product product) {
        // Local statuses 2 and 4 go straight to download, and 3 and 5 go to payment; any other
        // status is ignored.
        switch (product.getStatusLocal()) {
            case 2:
            case 4:
                currentProduct = product;
                showDownloadDialog();
                break;

            case 3:
            case 5:
                currentProduct = product;
                UIUtil.showProgress(activity);
                pendingProduct = product;
                // The progress shown above stays visible until payCallback dismisses it.
                dataAdapter.execute(RestService.getInstance().payProduct(product.id, "alipay"));
                break;
        }
    }

}
