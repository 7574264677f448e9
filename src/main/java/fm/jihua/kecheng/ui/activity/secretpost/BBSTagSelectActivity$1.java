package fm.jihua.kecheng.ui.activity.secretpost;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

import fm.jihua.kecheng.R;

class BBSTagSelectActivity$1 implements AdapterView.OnItemClickListener {
  final BBSTagSelectActivity activity;

  BBSTagSelectActivity$1(BBSTagSelectActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // Reads the row's checkbox, which bindView keeps in step with item.selected, and flips it.
    // The row's checkbox is the one BBSTagSelectAdapter's holder binds (id 0x7f0f037d).
    CheckBox checkBox = (CheckBox) view.findViewById(2131690365);
    // position indexes tags directly, so this relies on the list having no header views.
    activity.tags.get(position).selected = !checkBox.isChecked();
    activity.adapter.notifyDataSetChanged();
  }
}
