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
    CheckBox checkBox = (CheckBox) view.findViewById(R.id.check_box);
    // position indexes tags directly, so this relies on the list having no header views.
    activity.tags.get(position).selected = !checkBox.isChecked();
    activity.adapter.notifyDataSetChanged();
  }
}
