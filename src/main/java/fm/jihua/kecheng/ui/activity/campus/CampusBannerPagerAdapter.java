/*
 * Supplies a circular pager with one CampusBannerFragment per banner, taking the real page count
 * from the list size. Each fragment receives its banner, the report type and statistics switched
 * on, through the argument keys that CampusBannerFragment reads in onViewCreated.
 */
package fm.jihua.kecheng.ui.activity.campus;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;

import fm.jihua.kecheng.rest.entities.CampusBanner;
import fm.jihua.kecheng.ui.widget.CircleFragmentStatePagerAdapter;

import java.util.List;

public class CampusBannerPagerAdapter extends CircleFragmentStatePagerAdapter {
    private final List<CampusBanner> banners;
    private String type;

    public CampusBannerPagerAdapter(FragmentManager fm, List<CampusBanner> banners, String type) {
        super(fm);
        this.banners = banners;
        this.type = type;
    }

    @Override
    public int getRealCount() {
        return banners.size();
    }

    @Override
    public Fragment getPageFragment(int position) {
        // A null list yields a null fragment.
        Fragment fragment = null;

        if (banners != null) {
            fragment = new CampusBannerFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("CAMPUS_BANNER", banners.get(position));
            bundle.putString("TYPE", type);
            bundle.putBoolean(CampusBannerFragment.statisticsDataKey, true);
            fragment.setArguments(bundle);
        }

        return fragment;
    }

    @Override
    public int getItemPosition(final Object object) {
        // Every page is reported as changed, so notifyDataSetChanged makes the pager rebuild all
        // of its fragments.
        return PagerAdapter.POSITION_NONE;
    }
}
