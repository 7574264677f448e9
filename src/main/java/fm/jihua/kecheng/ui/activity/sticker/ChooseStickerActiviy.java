/*
 * Lets the user pick a sticker from the sticker sets they own. There is one pager page per set and
 * a bottom bar with one button per set, followed by a mall button. Setup reads the category, start
 * position and area info from the intent, binds the pager to a shared list of sets, fills that
 * list from the locally owned sets and rebuilds the bar. Product details are fetched through a
 * data adapter, cached by set id and pushed into the matching page fragment. While the activity is
 * started, a "sticker_changed" broadcast triggers the same refill.
 */
package fm.jihua.kecheng.ui.activity.sticker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.rest.adapter.CommonGenericDataAdapter;
import fm.jihua.kecheng.rest.contract.DataCallback;
import fm.jihua.kecheng.rest.entities.mall.ProductItemResult;
import fm.jihua.kecheng.rest.entities.mall.StickerSetProduct;
import fm.jihua.kecheng.rest.entities.sticker.StickerSet;
import fm.jihua.kecheng.ui.activity.BaseActivity;
import fm.jihua.kecheng.ui.activity.common.FragmentWrapperActivity;
import fm.jihua.kecheng.ui.activity.mall.MallFragment;
import fm.jihua.kecheng.ui.widget.StickerBottomItem;
import fm.jihua.kecheng.ui.widget.weekview.lite.CourseBlockEmptyInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChooseStickerActiviy extends BaseActivity implements DataCallback {
    ViewPager viewPager;
    private LinearLayout bottomLayout;
    /**
     * Shared with the pager adapter, so it is cleared and refilled in place rather than replaced.
     */
    List<StickerSet> stickerSets;
    /**
     * Product results keyed by the set id as a string. Filled in deliver and read in
     * onPageSelected so a set already fetched is not requested again.
     */
    HashMap<String, ProductItemResult> productCache = new HashMap<String, ProductItemResult>();
    private ChooseStickerPagerAdapter pagerAdapter;
    CommonGenericDataAdapter<Context> dataAdapter;
    private FrameLayout emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_choose_sticker);
        dataAdapter = new CommonGenericDataAdapter<Context>(this, this);
        initActionBar();
        initData();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The receiver is registered in onStart and removed in onStop, so broadcasts arrive only
        // while the activity is started. The two calls must stay paired.
        registerStickerReceiver();
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterStickerReceiver();
    }

    void initActionBar() {
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        bottomLayout = (LinearLayout) findViewById(R.id.bottom_layout);
        emptyView = (FrameLayout) findViewById(R.id.empty_view);
    }

    void initData(){
        // Category defaults to 3 and position to 0 when the extras are absent.
        int category = getIntent().getIntExtra("INTENT_STICKER_CATEGORY", 3);
        int position = getIntent().getIntExtra("position", 0);
        CourseBlockEmptyInfo areaInfo = (CourseBlockEmptyInfo) getIntent().getSerializableExtra("arean_info");
        stickerSets = new ArrayList<StickerSet>();
        pagerAdapter = new ChooseStickerPagerAdapter(getSupportFragmentManager(), stickerSets, areaInfo, category);
        // This check runs against the adapter before refreshStickers has filled the shared list.
        if(position >= pagerAdapter.getCount()) {
            position = 0;
        }
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(pageChangeListener);
        viewPager.setCurrentItem(position, false);
        refreshStickers();
        // Only the first set's product is requested up front; other sets are fetched when their
        // page is selected.
        if(stickerSets.size() > 0) {
            dataAdapter.loadProductItem(stickerSets.get(0).id);
        }
    }

    void refreshStickers() {
        // The order matters. The list is refilled, then the pager is notified, then the bar is
        // rebuilt so that child i matches page i. The mall item is appended last so it never
        // shifts the positions of the sets.
        stickerSets.clear();
        stickerSets.addAll(StickerSetProduct.getMyCourseItems());
        pagerAdapter.notifyDataSetChanged();
        bottomLayout.removeAllViews();
        for(int i=0;i<stickerSets.size();i++) {
            final StickerBottomItem item = new StickerBottomItem(this, stickerSets.get(i));
            item.setPosition(i);
            // The listener keeps the item so a click can read the page position stored on it.
            item.setOnClickListener(new BottomItemClickListener(this, item));
            bottomLayout.addView(item);
        }
        addMallItem();
        // More than one child means at least one set besides the mall item. The "position" extra
        // is read again and falls back to 0 unless it indexes an existing set.
        if(bottomLayout.getChildCount() > 1) {
            int position = getIntent().getIntExtra("position", 0);
            if(position >= stickerSets.size()) {
                position = 0;
            }
            ((StickerBottomItem)bottomLayout.getChildAt(position)).performClick();
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    void addMallItem() {
        StickerBottomItem mallItem = new StickerBottomItem(this, (StickerSet) null);
        mallItem.setIconResources(R.drawable.bottom_mall_selector, R.drawable.bottom_mall_selector);
        mallItem.setOnClickListener(new MallItemClickListener(this));

        bottomLayout.addView(mallItem);
    }

    /**
     * Checks only the child that is the same object as itemView and unchecks every other child. A
     * view that is not in the bar leaves all of them unchecked.
     */
    void selectItem(View itemView) {
        int childCount = bottomLayout.getChildCount();
        for(int i=0;i<childCount;i++) {
            StickerBottomItem item = (StickerBottomItem) bottomLayout.getChildAt(i);
            if(bottomLayout.getChildAt(i) == itemView) {
                item.setChecked(true);
            } else {
                item.setChecked(false);
            }
        }
    }

    /**
     * Depends on bottom-bar child index equalling page index, which refreshStickers sets up.
     */
    void selectPosition(int position) {
        View itemView = bottomLayout.getChildAt(position);
        selectItem(itemView);
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new StickerPageChangeListener(this);

    private void registerStickerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("sticker_changed");
        registerReceiver(stickerChangedReceiver, filter);
    }

    private void unregisterStickerReceiver() {
        unregisterReceiver(stickerChangedReceiver);
    }

    private BroadcastReceiver stickerChangedReceiver = new StickerChangedReceiver(this);

    @Override
    public void deliver(Message msg) {
        // For a successful product result, the result is cached and the first set whose id equals
        // the product id is found. instantiateItem hands back that page's fragment so the product
        // can be shown on it.
        switch (msg.what) {
            case 147:
                ProductItemResult result = (ProductItemResult) msg.obj;
                if(result != null && result.success) {
                    productCache.put(result.product.id + "", result);
                    int SIZE = stickerSets.size();
                    for(int i=0;i<SIZE;i++){
                        if(stickerSets.get(i).id == result.product.id){
                            ChooseStickerFragment frag = (ChooseStickerFragment) (viewPager.getAdapter().instantiateItem(viewPager, i));
                            frag.showProduct(result);
                            break;
                        }
                    }
                }
        }
    }

    static class BottomItemClickListener implements View.OnClickListener {
        final ChooseStickerActiviy activity;
        final StickerBottomItem item;

        BottomItemClickListener(ChooseStickerActiviy activity, StickerBottomItem item) {
            this.activity = activity;
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            // Marks the tapped button and scrolls the pager to its page with animation; the page
            // listener then loads or shows that set's product.
            activity.selectItem(v);
            activity.viewPager.setCurrentItem(item.getPosition(), true);
        }
    }

    static class MallItemClickListener implements View.OnClickListener {
        final ChooseStickerActiviy activity;

        MallItemClickListener(ChooseStickerActiviy activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Opens a wrapper activity that is told by class name to host MallFragment; the theme
            // extra is passed as a raw value.
            Intent mall = new Intent(activity, FragmentWrapperActivity.class);
            mall.putExtra("theme", 2131362193);
            mall.putExtra("class_name", MallFragment.class.getName());
            activity.startActivity(mall);
        }
    }

    static class StickerPageChangeListener implements ViewPager.OnPageChangeListener {
        final ChooseStickerActiviy activity;

        StickerPageChangeListener(ChooseStickerActiviy activity) {
            this.activity = activity;
        }

        @Override
        public void onPageSelected(int position) {
            // The bar selection follows the page. The cached product is then shown on that page's
            // fragment, or requested, in which case it arrives later through deliver.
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

    static class StickerChangedReceiver extends BroadcastReceiver {
        final ChooseStickerActiviy activity;

        StickerChangedReceiver(ChooseStickerActiviy activity) {
            this.activity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Rebuilds the sets, pages and bar whenever the broadcast action matches.
            if("sticker_changed".equals(action)) {
                activity.refreshStickers();
            }

        }
    }
}
