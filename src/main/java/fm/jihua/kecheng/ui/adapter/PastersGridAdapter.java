package fm.jihua.kecheng.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;

import fm.jihua.kecheng.rest.entities.sticker.StickerSet;

/**
 * One page of a sticker set in the chat sticker panel (4 columns, cells a quarter of the screen
 * wide). Cells show the sticker pictures the panel prepared (locked ones dimmed) and carry their
 * DataItem as tag, like SmilesGridAdapter.
 */
public class PastersGridAdapter extends SmilesGridAdapter {

    private final StickerSet stickerSet;
    private final int page;

    public PastersGridAdapter(Context context, StickerSet stickerSet, int page) {
        super(context);
        this.stickerSet = stickerSet;
        this.page = page;
    }

    @Override
    protected int cellSize(ViewGroup parent) {
        return context.getResources().getDisplayMetrics().widthPixels / 4;
    }
}
