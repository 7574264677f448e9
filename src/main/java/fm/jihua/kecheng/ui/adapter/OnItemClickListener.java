/*
 * Callback for a row tap, receiving the row view and the row position.
 */
package fm.jihua.kecheng.ui.adapter;

import android.view.View;

public interface OnItemClickListener {

  void onItemClick(View view, int position);

}
