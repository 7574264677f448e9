package fm.jihua.kecheng.ui.activity.profile;

import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;

class ChooseSchoolActivity$MyOnItemClickListener
    implements AdapterView.OnItemClickListener
{
  final ChooseSchoolActivity activity;

  ChooseSchoolActivity$MyOnItemClickListener(ChooseSchoolActivity activity)
  {
    this.activity = activity;
  }

  /**
   * position counts header and footer rows. Those rows, and any null or non-map items, are
   * ignored.
   */
  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    Object item = parent.getAdapter().getItem(position);
    if ((item != null) && ((item instanceof HashMap)))
    {
      HashMap map = (HashMap)item;
      // The "other school" row carries id 0.
      activity.selectedSchoolId = ((Integer)map.get("id")).intValue();
      activity.selectedSchoolName = ((String)map.get("name"));
      activity.initActionBar();
    }
  }
}
