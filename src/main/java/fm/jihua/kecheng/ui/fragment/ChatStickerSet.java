/*
 * Shows one sticker set as pages of a four-column grid inside the shared face panel, built from
 * the StickerSet passed in the fragment arguments. buildGridData keeps each sticker valid for
 * category 1 and its drawable in two parallel lists and splits them into pages of eight.
 * populatePages gives each page's grid a click, long-click and touch listener. Each listener turns
 * the grid's page tag and position back into an index into those lists. A click on an unlocked
 * sticker puts it into the chat input as an image span, and a click on a locked one opens its
 * product page.
 */
package fm.jihua.kecheng.ui.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;

import fm.jihua.common.ui.helper.SlideableGridData;
import fm.jihua.common.utils.AppLogger;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.rest.entities.mall.StickerSetProduct;
import fm.jihua.kecheng.rest.entities.sticker.Sticker;
import fm.jihua.kecheng.rest.entities.sticker.StickerSet;
import fm.jihua.kecheng.ui.activity.mall.StickerSetProductActivity;
import fm.jihua.kecheng.ui.activity.sticker.StickerGifPreview;
import fm.jihua.kecheng.ui.adapter.PastersGridAdapter;
import fm.jihua.kecheng.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class ChatStickerSet extends FaceParent {
    /**
     * Read from the arguments in buildGridData, and handed to every page adapter.
     */
    StickerSet stickerSet;
    /**
     * X of the previous touch event, used to measure how far a finger moved between events.
     */
    float lastTouchX;
    /**
     * Input text saved by the click listener before a sticker is inserted, and put back by
     * insertSticker afterwards.
     */
    String draftText;

    /**
     * Hold the stickers kept by buildGridData and one drawable for each, in grid order. The
     * listeners and insertSticker read both by the grid index.
     */
    private List<Sticker> stickers = new ArrayList<>();
    private List<Drawable> drawables = new ArrayList<>();

    /**
     * Shared by all pages, so any page's touch listener can dismiss a preview that another page's
     * long press opened.
     */
    final StickerGifPreview gifPreview = new StickerGifPreview();


    public ChatStickerSet() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public SlideableGridData buildGridData() {
        // The set is stored under the class name of StickerSet; a missing set falls through to the
        // empty result at the end.
        stickerSet = (StickerSet) getArguments().getSerializable(StickerSet.class.getName());
        if (stickerSet != null) {
            ViewGroup smilesLayout = (ViewGroup) rootView.findViewById(R.id.idScrollLayout);
            // Clears pages from any earlier build before populatePages adds the new ones.
            smilesLayout.removeAllViews();

            ArrayList<SlideableGridData.DataItem> gridData = new ArrayList<>();

            int imageWidth, imageHeight;
            if (stickerSet.stickers != null) {
                for (Sticker sticker : stickerSet.stickers) {
                    // Stickers not valid for category 1 get no grid cell and no list entry, so
                    // grid indices count only the kept ones.
                    if (!sticker.isValidForCategory(1)) {
                        continue;
                    }
                    String code = sticker.chat_code;

                    SlideableGridData.DataItem dataItem = new SlideableGridData.DataItem();
                    dataItem.title = code;

                    final DisplayMetrics dm = getResources().getDisplayMetrics();
                    // Four cells per row, so each bitmap is a quarter of the screen width, for
                    // example 270 by 270 pixels on a 1080-pixel-wide screen.
                    imageWidth = dm.widthPixels / 4;
                    imageHeight = dm.widthPixels / 4;

                    Bitmap bitmap = sticker.getBitmap(getActivity(), imageWidth, imageHeight);
                    Drawable drawable = new BitmapDrawable(getResources(), bitmap);
                    if (sticker.lock && drawable != null) {
                        // Locked stickers are drawn at 77 of 255 opacity, about 30 percent, so
                        // they look dimmed.
                        drawable.setAlpha(77);
                    }
                    dataItem.icon = drawable;
                    stickers.add(sticker);
                    drawables.add(dataItem.icon);

                    gridData.add(dataItem);
                }

                SlideableGridData data = new SlideableGridData();
                // Eight items per page with four columns gives two rows per page, and the
                // listeners' index arithmetic relies on this size of 8.
                data.setPageSize(8);
                data.paginate(gridData);
                return data;
            }
        }

        // No set or no stickers gives empty grid data, which populatePages answers with a single
        // blank page.
        SlideableGridData data = new SlideableGridData();
        return  data;
    }

    @Override
    public void populatePages(View rootView) {
        GridView gridView;
        PastersGridAdapter gridAdapter;

        for (int page=0; page < pageData.getScreenCount(); page++) {
            View childView = View.inflate(rootView.getContext(), R.layout.face_grid_layout, null);
            gridView = (GridView) childView.findViewWithTag("gridview");
            // The page number stored as the tag is what the listeners multiply by 8 to rebuild the
            // list index.
            gridView.setTag(page);
            gridAdapter = new PastersGridAdapter(getActivity(), stickerSet, page);
            gridAdapter.setItems(pageData.getScreen(page));
            gridView.setNumColumns(4);
            gridView.setAdapter(gridAdapter);
            gridView.setOnItemClickListener(new SmilesClickListener(this));
            ViewGroup smilesLayout = (ViewGroup) rootView.findViewById(R.id.idScrollLayout);
            smilesLayout.addView(childView);

            gridView.setOnItemLongClickListener(new SmilesLongClickListener(this));
            gridView.setOnTouchListener(new SmilesOnTouchListener(this));
        }
        // With no pages, one grid without an adapter is added so the panel still shows a page.
        if (pageData.getScreenCount() == 0) {
            View childView = View.inflate(rootView.getContext(), R.layout.face_grid_layout, null);
            gridView = (GridView) childView.findViewWithTag("gridview");
            gridView.setTag(0);
            gridView.setNumColumns(4);
            gridView.setOnItemClickListener(new SmilesClickListener(this));
            ViewGroup smilesLayout = (ViewGroup) rootView.findViewById(R.id.idScrollLayout);
            smilesLayout.addView(childView);
        }
    }

    static class SmilesClickListener implements AdapterView.OnItemClickListener {
        final ChatStickerSet chatSet;

        SmilesClickListener(ChatStickerSet chatSet) {
            this.chatSet = chatSet;
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            try {
                // Item 3 on page 2 maps to 8 × 2 + 3 = 19 in the stickers and drawables lists.
                int index = 8 * (Integer)adapterView.getTag() + i;
                EditText ed = (EditText) chatSet.getActivity().findViewById(R.id.chat_input_text);
                // Any typed text is saved and the input cleared, so insertSticker places the
                // sticker into an empty field.
                if (ed.getText().toString().length() > 0) {
                    chatSet.draftText = ed.getText().toString();
                    ed.setText("");
                } else {
                    chatSet.draftText = "";
                }
                if (!chatSet.stickers.get(index).lock) {
                    chatSet.insertSticker(ed, index);
                } else {
                    List<StickerSetProduct> productList = StickerSetProduct.getMyLocalProducts();
                    // Finds the purchase product for a locked sticker among locally stored
                    // products; if none matches, the click does nothing.
                    StickerSetProduct product = CommonUtils.findByField(productList, "id", chatSet.stickers.get(index).product_id);
                    if (product != null) {
                        Intent intent = new Intent(chatSet.getActivity(), StickerSetProductActivity.class);
                        intent.putExtra("PRODUCT", product);
                        chatSet.startActivity(intent);
                    }
                }

            } catch (Exception e) {
                String msg = e.getMessage();
                Log.e("KECHENGBIAO", "SmilesGridAdapter onClick, Exception:" + msg);
            }
        }
    }

    static class SmilesLongClickListener implements  AdapterView.OnItemLongClickListener {
        final ChatStickerSet chatSet;

        SmilesLongClickListener(ChatStickerSet chatSet) {
            this.chatSet = chatSet;
        }

        @Override
        public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
            try {
                int index = 8 * (Integer)adapterView.getTag() + i;
                Sticker sticker = chatSet.stickers.get(index);
                // Only unlocked GIF stickers get a preview on long press.
                if (!sticker.lock && sticker.isGif()) {
                    chatSet.gifPreview.show(view, sticker);
                }
            } catch (Exception e) {
                AppLogger.logException(e);
            }
            // Returning false leaves the long press unconsumed.
            return false;
        }
    }

    /**
     * Inserts "[chat_code]" at the cursor and covers it with an ImageSpan of the sticker's
     * drawable. It tags the input "image" and clicks the faces button while the input still holds
     * only the sticker. After that it restores draftText, which replaces the sticker text.
     */
    public void insertSticker(EditText ed, int i) {
        //Get the text cursor position
        int start = ed.getSelectionStart();

        //Insert the new text
        String text = "[" + stickers.get(i).chat_code + "]";
        Spannable image = ed.getText().insert(start, text);

        //Create the span

        ImageSpan span = new ImageSpan(drawables.get(i), text, ImageSpan.ALIGN_BOTTOM);
        // The span draws at the drawable's own size, the quarter-screen bitmap built in
        // buildGridData.
        span.getDrawable().setBounds(0, 0, span.getDrawable().getIntrinsicWidth(),
                span.getDrawable().getIntrinsicHeight());

        // Exclusive bounds keep text typed next to the span from joining it.
        image.setSpan(span, start, start + text.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        EditText chatText = (EditText) getActivity().findViewById(R.id.chat_input_text);
        chatText.setTag("image");
        ((Button) getActivity().findViewById(R.id.btn_faces)).performClick();
        chatText.setText(draftText);
    }

    static class SmilesOnTouchListener implements View.OnTouchListener {
        final ChatStickerSet chatSet;

        SmilesOnTouchListener(ChatStickerSet chatSet) {
            this.chatSet = chatSet;
        }

        @Override
        public boolean onTouch(final View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Falls through to ACTION_MOVE on purpose: lastTouchX was just set, so the
                    // delta there is 0 and a press alone never dismisses the preview.
                    chatSet.lastTouchX = event.getX();
                case MotionEvent.ACTION_MOVE:
                    int deltaMoveX = (int)Math.abs(event.getX() - chatSet.lastTouchX);
                    chatSet.lastTouchX = event.getX();
                    // A horizontal move of 8 pixels or more since the last event closes any open
                    // GIF preview.
                    if (deltaMoveX >= 8)
                        chatSet.gifPreview.dismiss();
                    break;
                case MotionEvent.ACTION_UP:
                    chatSet.gifPreview.dismiss();
                    break;
            }

            // Returns false so the grid still gets every event for clicks, long presses and
            // scrolling.
            return false;
        }
    }
}
