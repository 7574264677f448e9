/*
 * Supplies one MyTaskFragment per tab, taking the page count from the length of the titles array,
 * which has four entries. getTabView inflates a custom tab view and writes the title at the same
 * index, so position must stay below that length.
 */
package fm.jihua.kecheng.ui.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.ui.wallet.MyTaskFragment;

public class MyTaskPageAdapter extends FragmentPagerAdapter {
  private String[] titles = {"", "", "", ""};
  private Context context;

  public MyTaskPageAdapter(FragmentManager fragmentManager, Context context) {
    super(fragmentManager);
    this.context=context;
  }

  @Override public Fragment getItem(int position) {
    // Each fragment is given its own position through newInstance.
    return MyTaskFragment.newInstance(position);
  }


  @Override public int getCount() {
    return titles.length;
  }

  public View getTabView(int position) {
    View view = LayoutInflater.from(context).inflate(R.layout.item_tab_exam, null);
    TextView tv = (TextView) view.findViewById(R.id.name);
    tv.setText(titles[position]);
    return view;
  }
}
