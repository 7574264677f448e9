/*
 * Binds the three views of a sticker grid cell into a ChooseStickerAdapter.ViewHolder by resource
 * id, and clears those fields again on reset. Each lookup is a required one, so a missing view
 * fails during inject instead of surfacing later as a null field.
 */
package fm.jihua.kecheng.ui.activity.sticker;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import fm.jihua.kecheng.R;

public class ChooseStickerAdapter$ViewHolder$$ViewInjector<T extends ChooseStickerAdapter.ViewHolder> implements ButterKnife
        .Injector<T> {

    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.tv, "field 'tv'");
        target.infoText = (TextView) finder.castView(view, R.id.tv, "field 'tv'");
        view = (View) finder.findRequiredView(source, 2131690491, "field 'image'");
        target.image = (ImageView) finder.castView(view, 2131690491, "field 'image'");
        view = (View) finder.findRequiredView(source, R.id.gif_tag, "field 'gifTag'");
        target.gifTag = (ImageView) finder.castView(view, R.id.gif_tag, "field 'gifTag'");
    }

    @Override
    public void reset(T target) {
        target.infoText = null;
        target.image = null;
        target.gifTag = null;
    }
}
