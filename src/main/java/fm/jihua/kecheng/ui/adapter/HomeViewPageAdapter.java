/*
 * Supplies the three home tab fragments to a ViewPager and routes back presses to the current
 * page. getItem creates a fragment for positions 0 to 2 and records it in fragmentMap by position.
 * setPrimaryItem tracks which position is showing, and dispatchBackPressed looks that position up
 * in the map.
 */
package fm.jihua.kecheng.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import fm.jihua.kecheng.ui.home.fragment.HomeFragment;
import fm.jihua.kecheng.ui.home.fragment.JobFragment;
import fm.jihua.kecheng.ui.home.fragment.MeFragment;
import fm.jihua.kecheng.ui.home.fragment.TabParentFragment;

import java.util.HashMap;

public class HomeViewPageAdapter extends FragmentPagerAdapter {

  HashMap<Integer, Fragment> fragmentMap = new HashMap<>();
  int currentPosition;

  public HomeViewPageAdapter(FragmentManager fragmentManager) {
    super(fragmentManager);
  }

  /**
   * Set when position 1 is created, so it holds the last TabParentFragment built by getItem.
   */
  public TabParentFragment tabParentFragment;

  @Override public Fragment getItem(int position) {
    Fragment fragment = null;
    switch (position) {
      case 0:
        fragment = new HomeFragment();
        break;
      case 1:
        tabParentFragment = TabParentFragment.newInstance();
        fragment = tabParentFragment;
        break;
      case 2:
        fragment = MeFragment.newInstance();
        break;
    }
    fragmentMap.put(position, fragment);
    return fragment;
  }

  @Override public int getCount() {
    return 3;
  }

  @Override public void setPrimaryItem(ViewGroup container, int position, Object object) {
    // 记录当前Fragment的位置
    if (currentPosition != position) {
      currentPosition = position;
    }
    // super must still run so the pager updates its own primary fragment.
    super.setPrimaryItem(container, position, object);
  }

  // Delegates to the current page when it is a JobFragment
  public boolean dispatchBackPressed() {if (fragmentMap != null && fragmentMap.get(currentPosition) instanceof JobFragment) {
      return ((JobFragment) fragmentMap.get(currentPosition)).onBackPressed();
    }
    // False when the map was cleared or the current page is not a JobFragment, so the caller
    // handles the back press itself.
    return false;
  }

  /**
   * Empties and nulls the map; after this, dispatchBackPressed returns false through its null
   * check.
   */
  public void clearFragments() {
    if (fragmentMap != null) {
      fragmentMap.clear();
      fragmentMap = null;
    }
  }

}
