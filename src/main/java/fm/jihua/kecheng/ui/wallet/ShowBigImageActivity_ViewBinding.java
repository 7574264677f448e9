package fm.jihua.kecheng.ui.wallet;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import fm.jihua.kecheng.R;

public class ShowBigImageActivity_ViewBinding implements Unbinder {
    private ShowBigImageActivity target;

    @UiThread
    public ShowBigImageActivity_ViewBinding(ShowBigImageActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ShowBigImageActivity_ViewBinding(ShowBigImageActivity target, View source) {
        this.target = target;

        target.mBigImage = Utils.findRequiredViewAsType(source, R.id.big_image, "field 'mBigImage'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ShowBigImageActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mBigImage = null;
    }
}
