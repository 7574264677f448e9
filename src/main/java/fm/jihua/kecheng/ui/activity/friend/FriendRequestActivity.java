/*
 * Shows received and sent friend requests as two swipeable tabs on a swipe-back screen. The inner
 * pager adapter supplies one fragment per tab, and the tab indicator takes its tabs from the
 * ViewPager. Opening the screen clears the remind mark for the more-friends-request category.
 */
package fm.jihua.kecheng.ui.activity.friend;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.viewpagerindicator.TabPageIndicator;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.function_mark.RemindMarkManager;
import fm.jihua.kecheng.ui.activity.BaseActivity;
import fm.jihua.kecheng.ui.helper.SwipeBackHelper;

public class FriendRequestActivity extends BaseActivity {

    @InjectView(R.id.indicator)
    TabPageIndicator indicator;

    @InjectView(R.id.view_pager)
    ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before ButterKnife.inject so the indicator and view pager views exist when
        // injection looks them up.
        SwipeBackHelper.createSwipeBack(this, R.layout.friend_request_activity, 1);
        ButterKnife.inject(this);

        viewPager.setAdapter(new RequestPagerAdapter(getSupportFragmentManager()));
        // The adapter must already be set here, because TabPageIndicator reads the tab count and
        // titles from the pager's adapter when it is attached.
        indicator.setViewPager(viewPager);
        indicator.setVisibility(View.VISIBLE);
        RemindMarkManager.getInstance().clearMark(RemindMarkManager.Category.MORE_FRIENDS_REQUEST);
    }

    class RequestPagerAdapter extends FragmentPagerAdapter {

        public RequestPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Only position 0 gives the received-requests fragment; any other position falls to
            // the sent-requests fragment, and with a count of 2 that is just position 1.
            switch (position) {
                case 0:
                    return new FriendRequestFragment();
                default:
                    return new SentRequestFragment();
            }
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Uses the same 0/else split as getItem, so each tab title lines up with its fragment.
            switch (position) {
                case 0:
                    return "收到的请求";
                default:
                    return "发送的请求";
            }
        }
    }
}
