package fm.jihua.kecheng.ui.activity.profile;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import fm.jihua.kecheng.ui.adapter.ClassBoxBaseAdapter;

import java.util.List;

/**
 * Shows each string in the list as one row.
 */
class ChooseGradeAndEducationActivity$Adapter extends ClassBoxBaseAdapter<String>
{
  final ChooseGradeAndEducationActivity activity;

  public ChooseGradeAndEducationActivity$Adapter(ChooseGradeAndEducationActivity activity, List list, Context context)
  {
    super(list, context);
    this.activity = activity;
  }

  @Override
  public View getItemView(int position, View view, ViewGroup parent)
  {
    ChooseGradeAndEducationActivity$Adapter$ViewHolder holder;
    // A row is inflated only when there is no view to recycle. A recycled view already carries its
    // holder as its tag.
    if (view == null)
    {
      view = inflater.inflate(2130903460, parent, false);
      holder = new ChooseGradeAndEducationActivity$Adapter$ViewHolder(this, view);
      view.setTag(holder);
    }
    else
    {
      // This cast holds because every view this adapter inflates is tagged with its holder.
      holder = (ChooseGradeAndEducationActivity$Adapter$ViewHolder)view.getTag();
    }
    holder.textView.setText((CharSequence)data.get(position));
    return view;
  }
}
