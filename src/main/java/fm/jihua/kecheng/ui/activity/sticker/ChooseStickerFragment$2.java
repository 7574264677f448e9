package fm.jihua.kecheng.ui.activity.sticker;

import android.view.View;
import android.widget.AdapterView;

import fm.jihua.kecheng.rest.entities.sticker.Sticker;

class ChooseStickerFragment$2 implements AdapterView.OnItemLongClickListener {
  final ChooseStickerFragment fragment;

  ChooseStickerFragment$2(final ChooseStickerFragment fragment) {
    this.fragment = fragment;
  }

  @Override public boolean onItemLongClick(final AdapterView<?> parent, final View view, final int position, final long id) {
    final boolean result;

    final Object object = parent.getAdapter().getItem(position);
    if (object != null && object instanceof Sticker) {
      final Sticker sticker = (Sticker) object;
      fragment.gifPreview.show(view, sticker);
      // Returning true consumes the long press so no item click follows; non-sticker items return
      // false.
      result = true;
    } else {
      result = false;
    }

    return result;
  }
}
