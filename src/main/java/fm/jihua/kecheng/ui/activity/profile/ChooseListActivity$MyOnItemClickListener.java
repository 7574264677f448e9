package fm.jihua.kecheng.ui.activity.profile;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;

/**
 * The extra key depends on activity.type: "YEAR" as an int for 101, "FIELD" for 102 and
 * "EDUCATION" for 103, the last two as strings.
 */
class ChooseListActivity$MyOnItemClickListener
    implements AdapterView.OnItemClickListener
{
  final ChooseListActivity activity;

  ChooseListActivity$MyOnItemClickListener(ChooseListActivity activity)
  {
    this.activity = activity;
  }

  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    Object item = parent.getAdapter().getItem(position);
    if ((item != null) && ((item instanceof HashMap)))
    {
      HashMap map = (HashMap)item;
      Intent intent = new Intent();
      switch (activity.type)
      {
      case 101:
        intent.putExtra("YEAR", Integer.valueOf((String)map.get("name")));
        break;
      case 102:
        intent.putExtra("FIELD", (String)map.get("name"));
        break;
      case 103:
        intent.putExtra("EDUCATION", (String)map.get("name"));
        break;
      // Any other type still finishes with an intent that has no extras.
      default:
        break;
      }
      // -1 is Activity.RESULT_OK.
      activity.setResult(-1, intent);
      activity.finish();
    }
  }
}
