/*
 * Click handler for a product row's remove button: it hands the bound product to the adapter's
 * onRemoveClick listener, and does nothing when no listener has been set.
 */
package fm.jihua.kecheng.ui.activity.mall;

import android.view.View;

import fm.jihua.kecheng.rest.entities.mall.Product;

class UseClickListener implements View.OnClickListener {
    final MyProductAdapter adapter;
    final Product product;

    public UseClickListener(MyProductAdapter adapter, Product product) {
        this.adapter = adapter;
        this.product = product;
    }

    @Override
    public void onClick(View v) {
        if (adapter.buttonClickListener != null)
            adapter.buttonClickListener.onRemoveClick(product);
    }

}
