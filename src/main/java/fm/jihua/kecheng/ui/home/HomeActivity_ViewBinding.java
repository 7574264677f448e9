package fm.jihua.kecheng.ui.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import fm.jihua.kecheng.R;

import me.majiajie.pagerbottomtabstrip.PageNavigationView;

public class HomeActivity_ViewBinding implements Unbinder {
  private HomeActivity target;

  @UiThread
  public HomeActivity_ViewBinding(HomeActivity target) {
    // Views are looked up from the window's decor view, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HomeActivity_ViewBinding(HomeActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the layout lacks the id or the view has another type.
    target.mBottomView = Utils.findRequiredViewAsType(source, R.id.bottom_view, "field 'mBottomView'", PageNavigationView.class);
    target.mViewPage = Utils.findRequiredViewAsType(source, R.id.view_page, "field 'mViewPage'", ViewPager.class);
    target.mAdsLayout = Utils.findRequiredViewAsType(source, R.id.ads_layout, "field 'mAdsLayout'", LinearLayout.class);
    target.mXunfeiLayout = Utils.findRequiredViewAsType(source, R.id.xunfei_layout, "field 'mXunfeiLayout'", RelativeLayout.class);
    target.mAdImage = Utils.findRequiredViewAsType(source, R.id.ad_image, "field 'mAdImage'", ImageView.class);
    target.mCountTx = Utils.findRequiredViewAsType(source, R.id.count, "field 'mCountTx'", TextView.class);
    target.mAdsBottomLayout = Utils.findRequiredViewAsType(source, R.id.ads_bottom_layout, "field 'mAdsBottomLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, HomeActivity code that touches these views must handle null.
    target.mBottomView = null;
    target.mViewPage = null;
    target.mAdsLayout = null;
    target.mXunfeiLayout = null;
    target.mAdImage = null;
    target.mCountTx = null;
    target.mAdsBottomLayout = null;
  }
}
