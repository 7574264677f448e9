/*
 * Shows the user's own stickers and themes in a two-tab pager and tells the caller, through the
 * activity result, which kinds changed while it was open. onCreate inflates the swipe-back layout,
 * binds the views, requests the user's products, registers a receiver for change broadcasts, and
 * then sets up the pager on the tab passed in the intent. The receiver sets the change flags, and
 * finish turns them into a RESULT_OK intent that MallFragment reads to refresh its tabs. The
 * receiver is unregistered in onDestroy.
 */
package fm.jihua.kecheng.ui.activity.mall;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import butterknife.ButterKnife;

import com.viewpagerindicator.TabPageIndicator;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.rest.adapter.CommonDataAdapter;
import fm.jihua.kecheng.rest.contract.DataCallback;
import fm.jihua.kecheng.rest.entities.mall.MyProductsResult;
import fm.jihua.kecheng.ui.activity.BaseActivity;
import fm.jihua.kecheng.ui.helper.SwipeBackHelper;

public class MallMineActivity extends BaseActivity {
    ViewPager mViewPager;
    TabPageIndicator mTabPageIndicator;
    private CommonDataAdapter dataAdapter;
    /**
     * Intent extra key for the starting tab, read with a default of 0; MallFragment fills it from
     * its own current tab.
     */
    public static String pagerIndexExtra = "show_pager_index";
    boolean stickersChanged;
    boolean themesChanged;

    DataCallback callback = new MyProductsCallback(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SwipeBackHelper.createSwipeBack(this, R.layout.fragment_mall, 1);
        ButterKnife.inject(this);
        dataAdapter = new CommonDataAdapter(this, callback);
        // MyProductsCallback reads the pager's adapter, which initActionBar sets a few lines
        // below.
        dataAdapter.getMyProducts();
        registerChangeReceiver();
        initActionBar();
    }

    private void initActionBar() {
        mViewPager.setAdapter(
                new MallMinePagerAdapter(
                        getSupportFragmentManager()));
        mTabPageIndicator.setViewPager(mViewPager);
        mTabPageIndicator.setVisibility(View.VISIBLE);
        // For example, 1 opens the second tab; without the extra, the first tab shows.
        int showPagerIndex = getIntent().getIntExtra(pagerIndexExtra, 0);
        mViewPager.setCurrentItem(showPagerIndex);
    }

    @Override
    public void finish() {
        // With no change, no result is set, so the caller sees a code other than RESULT_OK and
        // refreshes nothing.
        if (stickersChanged || themesChanged) {
            Intent intent = new Intent();
            intent.putExtra("stickers_changed", stickersChanged);
            intent.putExtra("themes_changed", themesChanged);
            setResult(Activity.RESULT_OK, intent);
        }
        super.finish();
    }

    private void registerChangeReceiver() {
        IntentFilter changeFilter;
        changeFilter = new IntentFilter();
        changeFilter.addAction("sticker_changed");
        changeFilter.addAction("theme_changed");
        // Registered in onCreate and unregistered in onDestroy, so the flags can only be set while
        // this activity exists.
        registerReceiver(changeReceiver, changeFilter);
    }

    private void unregisterChangeReceiver() {
        unregisterReceiver(changeReceiver);
    }

    @Override
    protected void onDestroy() {
        unregisterChangeReceiver();
        super.onDestroy();
    }

    /**
     * As a field initializer this runs before onCreate, so the receiver exists when
     * registerChangeReceiver uses it.
     */
    private BroadcastReceiver changeReceiver = new ChangeReceiver(this);

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.mall_mine_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.menu_item_research:
                openProductEditor();
                break;
        }


        return super.onOptionsItemSelected(item);
    }

    private void openProductEditor() {
        Intent intent = new Intent(this, ProductEditActivity.class);
        intent.putExtra("TYPE", mViewPager.getCurrentItem());
        startActivity(intent);
    }

    static class MyProductsCallback implements DataCallback {
        final MallMineActivity activity;

        MyProductsCallback(MallMineActivity activity) {
            this.activity = activity;
        }

        @Override
        public void deliver(Message message) {
            MyProductsResult myProductsResult;
            switch (message.what) {
                case 55:
                    myProductsResult = (MyProductsResult) message.obj;

                    // On message 55 with a successful result, both tabs at positions 0 and 1
                    // refresh; the result's contents are not passed to them.
                    if (myProductsResult != null && myProductsResult.success) {
                        MyProductFregment stickerSetFragment =
                                (MyProductFregment) ((MallMinePagerAdapter) activity.mViewPager.getAdapter())
                                        .instantiateItem(activity.mViewPager, 0);
                        stickerSetFragment.refresh();

                        MyProductFregment themeFragment = (MyProductFregment) ((MallMinePagerAdapter) activity.mViewPager.getAdapter()).instantiateItem(activity.mViewPager, 1);
                        themeFragment.refresh();
                    }
                    break;

                default:
                    break;
            }
        }
    }

    static class ChangeReceiver extends BroadcastReceiver {
        final MallMineActivity activity;

        ChangeReceiver(MallMineActivity activity) {
            super();
            this.activity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The two checks are independent, and the flags only go from false to true during the
            // activity's life.
            if ("sticker_changed".equals(action)) {
                activity.stickersChanged = true;
            }
            if ("theme_changed".equals(action)) {
                activity.themesChanged = true;
            }
        }
    }
}
