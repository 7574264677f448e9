package fm.jihua.kecheng.ui.activity.sticker;

import android.content.Intent;
import android.view.View;

import fm.jihua.kecheng.ui.activity.common.FragmentWrapperActivity;
import fm.jihua.kecheng.ui.activity.mall.MallFragment;

/**
 * Mall item tap: opens MallFragment inside FragmentWrapperActivity. The class name goes as a
 * string extra, along with the numeric "theme" extra.
 */
class ChooseStickerActiviy$2 implements View.OnClickListener {
    final ChooseStickerActiviy activity;

    ChooseStickerActiviy$2(ChooseStickerActiviy activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent mall = new Intent(activity, FragmentWrapperActivity.class);
        mall.putExtra("theme", 2131362193);
        mall.putExtra("class_name", MallFragment.class.getName());
        activity.startActivity(mall);
    }
}
