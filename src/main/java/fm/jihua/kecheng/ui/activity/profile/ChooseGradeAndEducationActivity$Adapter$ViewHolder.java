package fm.jihua.kecheng.ui.activity.profile;

import android.view.View;
import android.widget.TextView;
import fm.jihua.kecheng.R;

/**
 * Holds the row's TextView so recycled rows skip findViewById.
 */
class ChooseGradeAndEducationActivity$Adapter$ViewHolder
{
  final ChooseGradeAndEducationActivity$Adapter adapter;
  TextView textView;

  public ChooseGradeAndEducationActivity$Adapter$ViewHolder(ChooseGradeAndEducationActivity$Adapter adapter, View view)
  {
    this.adapter = adapter;
    textView = ((TextView)view.findViewById(R.id.title));
  }
}
