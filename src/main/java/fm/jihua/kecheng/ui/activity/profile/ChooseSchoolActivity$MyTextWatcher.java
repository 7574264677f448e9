package fm.jihua.kecheng.ui.activity.profile;

import android.text.Editable;
import android.text.TextWatcher;

class ChooseSchoolActivity$MyTextWatcher
    implements TextWatcher
{
  final ChooseSchoolActivity activity;

  ChooseSchoolActivity$MyTextWatcher(ChooseSchoolActivity activity)
  {
    this.activity = activity;
  }

  /**
   * Every edit reruns the search. Clearing the box switches back to the nearby or location view.
   */
  public void afterTextChanged(Editable editable)
  {
    activity.searchSchools(editable.toString());
  }

  public void beforeTextChanged(CharSequence s, int start, int count, int after)
  {
  }

  public void onTextChanged(CharSequence s, int start, int before, int count)
  {
  }
}
