/*
 * Binds the six views of one campus box grid cell to the holder's fields and clears them again.
 * inject looks up each view by id in the source, and ButterKnife's findRequiredView throws if that
 * view is absent. castView then casts it to the field's type, and reset sets every field back to
 * null so the holder drops its view references.
 */
package fm.jihua.kecheng.ui.activity.campus;

import butterknife.ButterKnife;
import fm.jihua.kecheng.R;

public class CampusBoxesAdapter$ViewHolder$$ViewInjector<T extends CampusBoxesAdapter.ViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    target.remindMarkContainer =
        finder.castView(finder.findRequiredView(source, 2131689883, "field 'mRemindMarkContainer'"), 2131689883, "field 'mRemindMarkContainer'");
    target.cardIcon = finder.castView(finder.findRequiredView(source, R.id.card_icon, "field 'mCardIcon'"), R.id.card_icon, "field 'mCardIcon'");
    target.cardTitle = finder.castView(finder.findRequiredView(source, R.id.card_title, "field 'mCardTitle'"), R.id.card_title, "field 'mCardTitle'");
    target.redPointImageView =
        finder.castView(finder.findRequiredView(source, R.id.red_point_image_view, "field 'mRedPointImageView'"), R.id.red_point_image_view, "field 'mRedPointImageView'");
    target.unReadCount = finder.castView(finder.findRequiredView(source, R.id.un_read_count, "field 'mUnReadCount'"), R.id.un_read_count, "field 'mUnReadCount'");
    target.newImageView = finder.castView(finder.findRequiredView(source, R.id.new_image_view, "field 'mNewImageView'"), R.id.new_image_view, "field 'mNewImageView'");
  }

  /**
   * Clears the same six fields that inject fills, so a holder must be injected again before its
   * fields are read.
   */
  @Override public void reset(T target) {
    target.remindMarkContainer = null;
    target.cardIcon = null;
    target.cardTitle = null;
    target.redPointImageView = null;
    target.unReadCount = null;
    target.newImageView = null;
  }
}
