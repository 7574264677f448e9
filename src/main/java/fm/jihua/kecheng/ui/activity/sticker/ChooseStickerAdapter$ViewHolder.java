package fm.jihua.kecheng.ui.activity.sticker;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

/**
 * The fields are bound by ButterKnife.inject through the injector class, once per inflated row.
 */
class ChooseStickerAdapter$ViewHolder {
    TextView infoText;
    ImageView image;
    ImageView gifTag;

    void bindViews(View view) {
        ButterKnife.inject(this, view);
    }
}
