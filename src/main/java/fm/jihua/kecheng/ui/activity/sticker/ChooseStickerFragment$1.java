package fm.jihua.kecheng.ui.activity.sticker;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import fm.jihua.kecheng.rest.entities.sticker.Sticker;

class ChooseStickerFragment$1 implements AdapterView.OnItemClickListener {
  final ChooseStickerFragment fragment;

  ChooseStickerFragment$1(final ChooseStickerFragment fragment) {
    this.fragment = fragment;
  }

  @Override public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
    final Object object = parent.getAdapter().getItem(position);
    if (object != null && object instanceof Sticker) {
      final Sticker sticker = (Sticker) object;
      // Assumes the host is ChooseStickerActiviy; any other host fails this cast.
      final ChooseStickerActiviy activity = (ChooseStickerActiviy) fragment.getActivity();
      final Intent data = activity.getIntent();
      // Locked or unplaceable stickers are ignored without feedback. The result reuses the launch
      // intent, adding the sticker as "paster" and the page index.
      if (!sticker.lock && sticker.isCanPaster()) {
        data.putExtra("paster", sticker);
        data.putExtra("position", fragment.position);
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
      }
    }
  }
}
