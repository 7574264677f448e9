package fm.jihua.kecheng.ui.activity.sticker;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;

import fm.jihua.common.utils.Compatibility;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.rest.entities.sticker.Sticker;

import java.io.File;

public class ChooseStickerAdapter extends BaseAdapter {
    Context context;
    LayoutInflater inflater;
    Sticker[] stickers;
    private boolean onlyPasteable = false;

    public ChooseStickerAdapter(Context context, Sticker[] stickers, boolean onlyPasteable) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.stickers = stickers;
        this.onlyPasteable = onlyPasteable;
    }

    @Override
    public int getCount() {
        // A null array counts as empty, so the grid shows nothing instead of failing.
        return stickers == null ? 0 : stickers.length;
    }

    @Override
    public Object getItem(int position) {
        return stickers[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.i_choose_sticker, parent, false);
            holder = new ViewHolder();
            holder.bindViews(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Sticker sticker = stickers[position];
        String loadFilePath = sticker.getLoadFilePath();
        // Loads are tagged with the context. With no file path, any pending load for this recycled
        // ImageView is cancelled and the image cleared, so an earlier load cannot land in it and
        // show another sticker.
        if (!TextUtils.isEmpty(loadFilePath)) {
            Picasso.with(parent.getContext()).load(new File(loadFilePath)).tag(parent.getContext()).into(holder.image);
        } else {
            Picasso.with(parent.getContext()).cancelRequest(holder.image);
            holder.image.setImageDrawable(null);
        }
        // Alpha is set in both branches because a recycled cell keeps its previous alpha. The
        // lower value fades locked or non-pasteable stickers, and 255 restores full opacity.
        if (sticker.lock || (onlyPasteable && !sticker.isCanPaster())) {
            Compatibility.setImageAlphaCompat(holder.image, 77);
        }else{
            Compatibility.setImageAlphaCompat(holder.image, 255);
        }
        if (sticker.isGif()) {
            holder.infoText.setText("GIF");
            holder.gifTag.setVisibility(View.VISIBLE);
        } else {
            // Non-GIF stickers show their size, for example a 120 by 80 sticker reads "120x80".
            holder.infoText.setText(sticker.width + "x" + sticker.height);
            holder.gifTag.setVisibility(View.GONE);
        }
        return convertView;
    }

    static class ViewHolder {
        TextView infoText;
        ImageView image;
        ImageView gifTag;

        void bindViews(View view) {
            ButterKnife.inject(this, view);
        }
    }
}
