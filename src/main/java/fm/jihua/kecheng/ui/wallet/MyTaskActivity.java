/*
 * Shows the user's tasks in tabbed pages together with a pending-settlement total. onCreate binds
 * the views, builds the pager and tabs, and then registers with the default EventBus. The total
 * text changes only when an UpdateWaitSettlementEvent arrives on the main thread, and onDestroy
 * unregisters.
 */
package fm.jihua.kecheng.ui.wallet;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import fm.jihua.kecheng.BaseActivity;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.eventbus.UpdateWaitSettlementEvent;
import fm.jihua.kecheng.ui.adapter.MyTaskPageAdapter;
import fm.jihua.kecheng.ui.widget.NormalToolBar;

import java.text.DecimalFormat;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyTaskActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    NormalToolBar mToolbar;

    @BindView(R.id.wait_settlement_tx)
    TextView mWaitSettlementTx;

    @BindView(R.id.viewpager)
    ViewPager mViewpager;

    @BindView(R.id.tab_layout)
    TabLayout mTabLayout;
    private MyTaskPageAdapter pageAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_task);
        ButterKnife.bind(this);

        setupViews();

        // Registering after setupViews means an event can only be handled once mWaitSettlementTx
        // is bound.
        EventBus.getDefault().register(this);
    }

    private void setupViews() {
        setToolBarDefaultBack(mToolbar);
        mToolbar.setTitleText("我的任务");
        pageAdapter = new MyTaskPageAdapter(getSupportFragmentManager(), this);
        mViewpager.setAdapter(pageAdapter);
        // Keeps up to three pages on each side of the current one alive, so swiping between tabs
        // does not rebuild them.
        mViewpager.setOffscreenPageLimit(3);
        // setupWithViewPager creates the tabs, so custom views can only be attached after it.
        // getTabAt returns null for an index it does not have, hence the check.
        mTabLayout.setupWithViewPager(mViewpager);
        for (int i = 0; i < pageAdapter.getCount(); i++) {
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            View view = pageAdapter.getTabView(i);
            if (tab != null) {
                tab.setCustomView(view);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventUpdate(UpdateWaitSettlementEvent event) {
        DecimalFormat df = new DecimalFormat("0.00");
        // The event value is divided by 100 and printed with two decimals, so 12345 shows as
        // 123.45.
        float showNum = ((float) event.waitSettlement / 100);
        mWaitSettlementTx.setText("待结算金额：" + df.format(showNum) + "元");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}
