/*
 * Shows the user's owned products of one kind in a list, with a footer button that downloads each
 * product not yet on the device, one dialog at a time. Subclasses fill in the list by assigning
 * products in loadProducts, and also supply order saving, change notification, the broadcast
 * action, the click action and the labels. onViewCreated injects the views before setupViews
 * builds the adapter and the footer. A receiver registered in onCreate and removed in onDestroy
 * reloads the list, and each finished or cancelled download calls saveOrder and then
 * notifyOrderChanged.
 */
package fm.jihua.kecheng.ui.activity.mall;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.rest.entities.mall.Product;
import fm.jihua.kecheng.ui.fragment.BaseFragment;
import fm.jihua.kecheng.ui.helper.Hint;
import fm.jihua.kecheng.ui.widget.MallDownloadDialog;
import fm.jihua.kecheng.ui.widget.ShadowTextView;

import java.util.ArrayList;
import java.util.List;

public abstract class MyProductFregment extends BaseFragment implements MyProductAdapter.OnButtonClickListener {
    ListView listView;
    TextView emptyText;
    /**
     * Assigned by subclasses in loadProducts. The wildcard lets each subclass store its own
     * Product subtype, and the same reference is handed to the adapter.
     */
    protected List<? extends Product> products;

    protected abstract void loadProducts();
    protected abstract void saveOrder();
    protected abstract void notifyOrderChanged();
    protected abstract String getActionName();
    protected abstract void onProductClick(int position);
    protected abstract String getEmptyHint();
    protected abstract String getDownloadAllLabel();

    private MyProductAdapter adapter;
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            onProductClick(position); // the subclass handles the click
        }
    };

    View footerView;
    ShadowTextView downloadAllButton;
    /**
     * Hold products waiting to be downloaded
     */
    List<Product> pendingProducts = new ArrayList<>();
    /**
     * Set by a dialog's cancel button so the queue stops advancing; refreshPendingList clears it
     * at the start of each new run.
     */
    boolean downloadCancelled = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_list_with_text_button, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.inject(this, view);
        setupViews();
    }

    /**
     * loadProducts runs first so the adapter is built around the subclass's list. The footer is
     * added before setAdapter, which older Android releases require for footers.
     */
    private void setupViews() {
        loadProducts();

        adapter = new MyProductAdapter(getActivity(), products);
        adapter.setButtonClickListener(this);

        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.list_item_my_products_footer, null);
        downloadAllButton = (ShadowTextView) footerView.findViewById(R.id.button_download_all);
        downloadAllButton.setText(getDownloadAllLabel());

        listView.addFooterView(footerView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);

        // Tapping anywhere on the footer, not only on its button, starts a download-all run.
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshPendingList();
            }
        });
        downloadAllButton.setDrawableLeft(null);

        // Visibility is set from the list as it is loaded here; later reloads leave it unchanged.
        if (products == null || products.size() == 0) {
            downloadAllButton.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
        } else {
            downloadAllButton.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
        }

        reloadProducts();
    }

    /**
     * Queues, in list order, each product whose exists() is false, then opens the first. With A
     * present and B and C missing, the queue is [B, C] and B's dialog opens.
     */
    final void refreshPendingList() {
        pendingProducts.clear();
        downloadCancelled = false; //reset cancel flag
        for (Product p : products) {
            if (!p.exists()) {
                pendingProducts.add(p);
            }
        }
        downloadNext();
    }

    /**
     * When nothing is queued, as when every product is already present, it shows the subclass's
     * hint and refreshes the adapter instead of opening a dialog.
     */
    private void downloadNext() {
        if (pendingProducts.size() > 0 && !downloadCancelled) {
            showDownloadDialog(pendingProducts.get(0));
        } else {
            Hint.show(getActivity(), getEmptyHint());
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Opens a dialog that back presses cannot dismiss and starts the product's download. The
     * progress listener, not downloadNext, moves on to the next queued product. When this is
     * called from onAddClick with an empty queue, the queue steps are skipped.
     */
    public void showDownloadDialog(final Product product) {
        final DownloadSpirit downloadSpirit = product.getDownloadSpirit();
        final Dialog dialogWindow = new Dialog(getActivity(), R.style.titlebar_dialog);
        final MallDownloadDialog downloadDialog = new MallDownloadDialog(getActivity(), 2);
        downloadDialog.setData(product);
        // Cancelling marks the run as cancelled so no later queued product opens. It then stops
        // the transfer and deletes any partial local copy before saving and notifying.
        downloadDialog.setDialogOnClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                downloadCancelled = true;
                downloadSpirit.cancel();
                dialogWindow.cancel();
                if (product.existsInLocal()) {
                    product.delete();
                }
                onDownloadFinished();
            }
        });
        dialogWindow.setContentView(downloadDialog);
        dialogWindow.setCancelable(false);
        dialogWindow.show();

        downloadSpirit.download(new DownloadSpirit.OnDownloadListener() {
            @Override
            public void onStatus(int status, int downloadSize, int totalSize, int downloadState) {
                downloadDialog.updateProgress(downloadSize, totalSize, downloadState);
                if (status == 1010 || status == 16 || status == 1012) {
                    dialogWindow.cancel();
                    if (pendingProducts.size() > 0) {
                        // Removing the finished product makes get(0) the next one. Queue [B, C]
                        // becomes [C] after B finishes, and C's dialog opens; after C the queue is
                        // empty and no dialog follows.
                        pendingProducts.remove(product);
                        if (pendingProducts.size() > 0 && !downloadCancelled) {
                            showDownloadDialog(pendingProducts.get(0));
                        }
                    }
                    onDownloadFinished();
                }
            }
        });
    }

    final void onDownloadFinished() {
        saveAndNotify(true);
    }

    private void saveAndNotify(boolean sync) {
        saveOrder();
        notifyOrderChanged();
    }

    /**
     * Empties the current list in place, lets the subclass assign a fresh one, and hands that
     * reference to the adapter, since loadProducts may replace products.
     */
    final void reloadProducts() {
        if (products != null) {
            products.clear();
        }
        loadProducts();
        adapter.setProducts(products);
        adapter.notifyDataSetChanged();
    }

    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (MyProductFregment.this.getActionName().equals(action)) {
                reloadProducts();
            }
        }
    };

    private void registerRefreshReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(MyProductFregment.this.getActionName());
        // Registered on the host activity from onCreate, so the fragment must already be attached;
        // onDestroy unregisters it from the same activity.
        getActivity().registerReceiver(refreshReceiver, filter);
    }

    private void unregisterRefreshReceiver() {
        getActivity().unregisterReceiver(refreshReceiver);
    }

    @Override
    public void onDestroy() {
        unregisterRefreshReceiver();
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerRefreshReceiver();
    }

    @Override
    public void onAddClick(Product product) {
        showDownloadDialog(product);
    }

    @Override
    public void onRemoveClick(Product product) {
        // Deletes the product, rebuilds the list from the subclass's source, and broadcasts the
        // change.
        product.delete();
        reloadProducts();
        notifyOrderChanged();
    }

    public void refresh() {
        reloadProducts();
    }
}
