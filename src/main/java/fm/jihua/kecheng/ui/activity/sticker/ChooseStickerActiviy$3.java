package fm.jihua.kecheng.ui.activity.sticker;

import android.support.v4.view.ViewPager;

import fm.jihua.kecheng.rest.entities.mall.ProductItemResult;

class ChooseStickerActiviy$3 implements ViewPager.OnPageChangeListener {
    final ChooseStickerActiviy activity;

    ChooseStickerActiviy$3(ChooseStickerActiviy activity) {
        this.activity = activity;
    }

    /**
     * Keeps the bar in step with the pager. It then shows the cached product for this page, or
     * requests it; the reply reaches deliver, which fills the cache. The position must index
     * stickerSets.
     */
    @Override
    public void onPageSelected(int position) {
        activity.selectPosition(position);
        ProductItemResult result = activity.productCache.get("" + activity.stickerSets.get(position).id);
        if(result != null) {
            ChooseStickerFragment frag = (ChooseStickerFragment) activity.viewPager.getAdapter().instantiateItem(activity.viewPager, position);
            frag.showProduct(result);
        } else {
            activity.dataAdapter.loadProductItem(activity.stickerSets.get(position).id);
        }

    }

    @Override
    public void onPageScrolled(int p1, float p2, int p3) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
