/*
 * Opens StickerSetProductActivity for a tapped row, passing its product under the "PRODUCT" extra
 * with request code 1000, so the fragment's onActivityResult can mark it.
 */
package fm.jihua.kecheng.ui.activity.mall;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class StickerSetItemClickListener implements AdapterView.OnItemClickListener {
    final MallStickerSetFragment fragment;

    public StickerSetItemClickListener(MallStickerSetFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // With the banner header at position 0, list position 3 reads products index 2.
        Intent intent = new Intent(fragment.getActivity(), StickerSetProductActivity.class);
        // the banner header takes the first list position
        intent.putExtra("PRODUCT", fragment.products.get(position - 1));
        fragment.startActivityForResult(intent, 1000);
    }
}
