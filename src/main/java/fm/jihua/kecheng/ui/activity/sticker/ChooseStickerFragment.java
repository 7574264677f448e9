/*
 * One page of the sticker chooser, showing a single sticker set in a grid under a product banner.
 * Arguments are injected, views are bound, and then the grid is filled in onViewCreated. Each
 * sticker is marked placeable or not against the free course-block area, and only stickers valid
 * for the category are listed. Three listeners share this fragment's gifPreview and lastTouchX: a
 * tap returns a usable sticker to the host activity, a long press opens a preview, and touch
 * movement closes it.
 */
package fm.jihua.kecheng.ui.activity.sticker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.f2prateek.dart.Dart;
import com.squareup.picasso.Picasso;

import fm.jihua.common.utils.AppLogger;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.rest.entities.mall.ProductItemResult;
import fm.jihua.kecheng.rest.entities.sticker.Sticker;
import fm.jihua.kecheng.rest.entities.sticker.StickerSet;
import fm.jihua.kecheng.ui.fragment.BaseFragment;
import fm.jihua.kecheng.ui.widget.CachedImageView;
import fm.jihua.kecheng.ui.widget.weekview.lite.CourseBlockEmptyInfo;
import fm.jihua.kecheng.utils.AdjustTransformation;

import java.util.ArrayList;
import java.util.List;

public class ChooseStickerFragment extends BaseFragment {
  // Filled from the arguments by ChooseStickerFragment$$ExtraInjector
  StickerSet stickerSet;
  /**
   * Page index from the pager, sent back in the result intent with the chosen sticker.
   */
  int position = 0;
  /**
   * Null means no free-area limit, so every sticker counts as placeable.
   */
  CourseBlockEmptyInfo areaInfo = null;
  int category;

  // Bound by ChooseStickerFragment$$ViewInjector
  CachedImageView bannerView;
  TextView nameView;
  TextView priceView;
  TextView introView;
  TextView gifHint;
  GridView gridView;

  final StickerGifPreview gifPreview = new StickerGifPreview();

  /**
   * X of the previous grid touch event, used to measure horizontal movement between events.
   */
  float lastTouchX;

  // A sticker fits when the free area is large enough and none of its cells is taken
  private boolean isPlaceable(Sticker sticker) {
    boolean result = false;

    if(areaInfo == null){
      result = true;
    } else if(sticker.width <= areaInfo.mInfo.length) {
      // The length check keeps mInfo[0] from throwing on an empty grid; with zero columns, any
      // sticker taller than zero fails.
      int column_num = areaInfo.mInfo.length > 0 ? areaInfo.mInfo[0].length : 0;
      if (sticker.height <= column_num) {
        for (int j = 0; j < sticker.width; j++) {
          for (int k = 0; k < sticker.height; k++) {
            // Only the block anchored at cell [0][0] is checked. Example: a 2x2 sticker reads
            // mInfo[0..1][0..1], and any 1 there returns false.
            if(areaInfo.mInfo[j][k] == 1){
              return result;
            }
          }
        }
        result = true;
      }
    }

    return result;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.sticker_choose_content_fragment_layout, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    Bundle bundle = getArguments();
    // Without a bundle, stickerSet stays null and the loop below cannot run, so arguments are
    // effectively required.
    if (bundle != null){
      Dart.inject(this, bundle);
    }
    // Binding must come after inflation, because the ids are looked up in the passed view.
    ButterKnife.inject(this, view);

    // The hint considers the whole set, including stickers later filtered out by category.
    boolean hasGif = false;
    for (Sticker sticker : stickerSet.stickers) {
      if (sticker.isGif()) {
        hasGif = true;
        break;
      }
    }
    gifHint.setVisibility(hasGif ? View.VISIBLE : View.GONE);

    int width = getResources().getDisplayMetrics().widthPixels;
    // Keeps a 480:336 banner ratio at full screen width. For example, a 1080 px width gives
    // 1080*336/480 = 756 px of height.
    int height = width * 336 / 480;
    bannerView.setScaleType(ImageView.ScaleType.FIT_XY);
    bannerView.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
    List<Sticker> StickersInCatalogue = new ArrayList<>();
    for(Sticker sticker:stickerSet.stickers){
      // Placeability is set on every sticker, including those not shown.
      sticker.setCanPaster(isPlaceable(sticker));
      if(sticker.isValidForCategory(category)){
        StickersInCatalogue.add(sticker);
        AppLogger.logInfo("add stick to grid: " + sticker.name);
      }else {
        AppLogger.logInfo("add stick to grid failed: " + sticker.name);
      }
    }
    ChooseStickerAdapter adapter = new ChooseStickerAdapter(getActivity(), StickersInCatalogue.toArray(new Sticker[StickersInCatalogue.size()]), true);
    gridView.setAdapter(adapter);
    gridView.setOnItemClickListener(new StickerClickListener(this));
    gridView.setOnItemLongClickListener(new StickerLongClickListener(this));
    gridView.setOnTouchListener(new PreviewDismissTouchListener(this));
  }

  public void showProduct(ProductItemResult result) {
    // Returns when the view is not created or has been destroyed, because the bound views would
    // then be unusable.
    if (getView() == null) {
      return;
    }
    // The transformation uses the same 480x336 ratio that sized the banner.
    Picasso.with(getActivity()).load(result.product.banner_url).noFade().transform(new AdjustTransformation(480, 336)).into(bannerView);
    nameView.setText(result.product.name);
    priceView.setText(result.product.getPriceString());
    introView.setText(result.product.introduction);
  }

  static class StickerClickListener implements AdapterView.OnItemClickListener {
    final ChooseStickerFragment fragment;

    StickerClickListener(final ChooseStickerFragment fragment) {
      this.fragment = fragment;
    }

    @Override public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
      final Object object = parent.getAdapter().getItem(position);
      if (object != null && object instanceof Sticker) {
        final Sticker sticker = (Sticker) object;
        // The host activity must be a ChooseStickerActiviy, or this cast throws.
        final ChooseStickerActiviy activity = (ChooseStickerActiviy) fragment.getActivity();
        // Reuses the activity's launch intent as the result, adding the sticker and the page
        // index.
        final Intent data = activity.getIntent();
        // Locked stickers and stickers that do not fit the free area are ignored, and the tap does
        // nothing.
        if (!sticker.lock && sticker.isCanPaster()) {
          data.putExtra("paster", sticker);
          data.putExtra("position", fragment.position);
          activity.setResult(Activity.RESULT_OK, data);
          activity.finish();
        }
      }
    }
  }

  static class StickerLongClickListener implements AdapterView.OnItemLongClickListener {
    final ChooseStickerFragment fragment;

    StickerLongClickListener(final ChooseStickerFragment fragment) {
      this.fragment = fragment;
    }

    @Override public boolean onItemLongClick(final AdapterView<?> parent, final View view, final int position, final long id) {
      final boolean result;

      final Object object = parent.getAdapter().getItem(position);
      if (object != null && object instanceof Sticker) {
        final Sticker sticker = (Sticker) object;
        // Returning true consumes the long press, so no item click follows it.
        fragment.gifPreview.show(view, sticker);
        result = true;
      } else {
        result = false;
      }

      return result;
    }
  }

  static class PreviewDismissTouchListener implements View.OnTouchListener {
    final ChooseStickerFragment fragment;

    PreviewDismissTouchListener(final ChooseStickerFragment fragment) {
      this.fragment = fragment;
    }

    @Override public boolean onTouch(final View v, final MotionEvent event) {
      // Always false, so the grid still receives every event for scrolling and clicks.
      final boolean result = false;

      switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN: {
          fragment.lastTouchX = event.getX();
          // falls through; the distance is zero right after a down event
        }
        case MotionEvent.ACTION_MOVE: {
          final int distance = (int) Math.abs(event.getX() - fragment.lastTouchX);
          fragment.lastTouchX = event.getX();
          // A move of 8 px or more between consecutive events closes the preview, so scrolling
          // hides it while a still finger keeps it open.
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
}
