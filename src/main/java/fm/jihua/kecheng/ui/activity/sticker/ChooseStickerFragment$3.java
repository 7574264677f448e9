package fm.jihua.kecheng.ui.activity.sticker;

import android.view.MotionEvent;
import android.view.View;

class ChooseStickerFragment$3 implements View.OnTouchListener {
  final ChooseStickerFragment fragment;

  ChooseStickerFragment$3(final ChooseStickerFragment fragment) {
    this.fragment = fragment;
  }

  @Override public boolean onTouch(final View v, final MotionEvent event) {
    // Always false, so the grid still scrolls and handles clicks itself.
    final boolean result = false;

    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN: {
        fragment.lastTouchX = event.getX();
        // falls through; the distance is zero right after a down event
      }
      case MotionEvent.ACTION_MOVE: {
        final int distance = (int) Math.abs(event.getX() - fragment.lastTouchX);
        fragment.lastTouchX = event.getX();
        // Distance is between consecutive events, not from the down point; 8 px or more of
        // horizontal movement closes the preview.
        if (distance >= 8) {
          fragment.gifPreview.dismiss();
        }
        break;
      }
      case MotionEvent.ACTION_UP: {
        fragment.gifPreview.dismiss();
        break;
      }
    }

    return result;
  }
}
