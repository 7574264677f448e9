/*
 * ButterKnife binding for ShareMediaActivity: the constructor looks up each bound id in a source
 * view and assigns the typed view to the matching activity field. A missing or mistyped view fails
 * the lookup. unbind nulls the same six fields, and a second call throws.
 */
package fm.jihua.kecheng.ui.share;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.ui.widget.NormalToolBar;
import fm.jihua.kecheng.ui.widget.SharePic;

public class ShareMediaActivity_ViewBinding implements Unbinder {
  private ShareMediaActivity target;

  @UiThread
  public ShareMediaActivity_ViewBinding(ShareMediaActivity target) {
    // Uses the window's decor view as root, so every view in the content layout can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShareMediaActivity_ViewBinding(ShareMediaActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is absent or the view has another class; the
    // quoted field name goes into that error.
    target.contentEditText = Utils.findRequiredViewAsType(source, R.id.content, "field 'contentEditText'", EditText.class);
    target.weiboCheckBox = Utils.findRequiredViewAsType(source, R.id.weibo, "field 'weiboCheckBox'", CheckBox.class);
    target.autoShareCheckBox = Utils.findRequiredViewAsType(source, R.id.auto_share, "field 'autoShareCheckBox'", CheckBox.class);
    target.remainCountTextView = Utils.findRequiredViewAsType(source, R.id.remain_count, "field 'remainCountTextView'", TextView.class);
    target.sharePic = Utils.findRequiredViewAsType(source, R.id.share_pic, "field 'sharePic'", SharePic.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", NormalToolBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShareMediaActivity target = this.target;
    // Clearing target before nulling the fields makes any later unbind call throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contentEditText = null;
    target.weiboCheckBox = null;
    target.autoShareCheckBox = null;
    target.remainCountTextView = null;
    target.sharePic = null;
    target.mToolbar = null;
  }
}
