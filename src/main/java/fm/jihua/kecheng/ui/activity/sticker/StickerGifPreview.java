/*
 * Shows a sticker in a popup placed over a grid item and closes it on request. show inflates the
 * content, chooses placement above or below the item, loads a GIF or a still image, and then
 * stores the popup so dismiss can close it. Each call replaces the stored popup, so dismiss
 * reaches only the latest one.
 */
package fm.jihua.kecheng.ui.activity.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.squareup.picasso.Picasso;

import fm.jihua.common.utils.AppLogger;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.rest.entities.sticker.Sticker;
import fm.jihua.kecheng.utils.CommonUtils;

import java.io.File;
import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class StickerGifPreview {

  private PopupWindow popup;
  private Sticker sticker;

  public void show(View parent, Sticker sticker) {
    this.sticker = sticker;

    Context context = parent.getContext();

    // The preview is square, so one size serves as both width and height
    int popup_w = context.getResources().getDimensionPixelSize(R.dimen.shop_sticker_preview_width);
    int popup_p = context.getResources().getDimensionPixelSize(R.dimen.shop_sticker_preview_padding);

    int[] parentLocation = new int[2];
    parent.getLocationOnScreen(parentLocation);
    // x is the horizontal centre of the item on screen, and y is its top edge.
    int x = parentLocation[0] + parent.getWidth()/2;
    int y = parentLocation[1];
    // Height taken at the top by the status bar and the action bar, which the popup must not
    // cover.
    int navi_h = CommonUtils.getStatusBarHeight(context) + CommonUtils.getActionBarHeight(context);

    View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.shop_sticker_preview, null);
    FrameLayout control = (FrameLayout) root.findViewById(R.id.preview_root);

    // Centres the popup on the item and clamps it at the left edge. Example: x=100, width 200,
    // padding 10 gives 100-100-10=-10, which becomes 0.
    int show_x = Math.max(0, x - popup_w/2 - popup_p);
    int show_y;
    // Show below the item when there is no room above it
    if (y - popup_p - popup_w - navi_h <= 0) {
      control.setBackgroundResource(R.drawable.shop_sticker_preview_bg_down);
      show_y = y + parent.getHeight() + popup_p;
    } else {
      control.setBackgroundResource(R.drawable.shop_sticker_preview_bg);
      show_y = y - popup_w - popup_p;
    }

    if (sticker.isGif()) {
      GifImageView preview = (GifImageView) root.findViewById(R.id.tandu_view);
      try {
        // A load failure is only logged, and the popup still opens with an empty preview.
        preview.setImageDrawable(new GifDrawable(this.sticker.getLocalFile()));
      } catch (IOException e) {
        AppLogger.logException(e);
      }
    } else {
      ImageView preview = (ImageView) root.findViewById(R.id.sticker_view);
      String filePath = sticker.getLoadFilePath();
      // With no file path, no image is loaded and the popup opens empty.
      if (!TextUtils.isEmpty(filePath)) {
        Picasso.with(preview.getContext()).load(new File(filePath)).into(preview);
      }
    }

    popup = new PopupWindow(root, ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,true);
    popup.setTouchable(true);
    popup.setOutsideTouchable(true);
    // A background drawable is needed for outside touches to close the popup on some Android
    // releases.
    popup.setBackgroundDrawable(new BitmapDrawable(parent.getResources(), (Bitmap)null));
    popup.showAtLocation(parent, Gravity.NO_GRAVITY, show_x, show_y);
  }

  /**
   * Does nothing before the first show or when the popup is already closed.
   */
  public void dismiss() {
    if (popup != null) {
      if (popup.isShowing()) {
        popup.dismiss();
      }
    }
  }
}
