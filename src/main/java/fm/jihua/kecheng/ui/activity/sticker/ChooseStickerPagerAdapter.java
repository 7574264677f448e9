/*
 * Supplies one ChooseStickerFragment per sticker set to a ViewPager. Each page's arguments carry
 * the set, the page index, the shared free-area info and the category, under the keys the
 * fragment's extra injector reads. The same areaInfo and category go to every page.
 */
package fm.jihua.kecheng.ui.activity.sticker;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import fm.jihua.kecheng.rest.entities.sticker.StickerSet;
import fm.jihua.kecheng.ui.widget.weekview.lite.CourseBlockEmptyInfo;

import java.util.List;

public class ChooseStickerPagerAdapter extends FragmentStatePagerAdapter {

  private List<StickerSet> stickerSets;
  private CourseBlockEmptyInfo areaInfo;
  private int category ;

  public ChooseStickerPagerAdapter(FragmentManager fm, List<StickerSet> stickerSets, CourseBlockEmptyInfo area_info, int catalogue) {
    super(fm);
    areaInfo = area_info;
    this.stickerSets = stickerSets;
    category = catalogue;
  }

  @Override
  public Fragment getItem(int position) {
    Fragment fragment = new ChooseStickerFragment();
    Bundle bundle = new Bundle();
    bundle.putSerializable("INFO", stickerSets.get(position));
    bundle.putInt("position",position);
    // areaInfo may be null; the key is optional, so the page then keeps a null area and allows
    // every placement.
    bundle.putSerializable("arean_info",areaInfo);
    bundle.putInt("INTENT_STICKER_CATEGORY",category);
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override
  public int getCount() {
    return stickerSets.size();
  }

  /**
   * POSITION_NONE makes the pager recreate every page on notifyDataSetChanged, so each page is
   * rebuilt with fresh arguments.
   */
  @Override
  public int getItemPosition(Object object) {
    return POSITION_NONE;
  }
}
