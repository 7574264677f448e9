/*
 * Copies intent extras into an ImageViewerActivity's fields through Dart's Finder, reading each
 * key from the given source in a fixed order. The image info list, image data list and entry
 * position are required, so a missing one throws IllegalStateException before any later key is
 * read. The animation flag and top and bottom margins are optional and keep the field's default
 * when absent. The activity runs this through Dart.inject in onCreate, before it reads any of
 * these fields.
 */
package fm.jihua.kecheng.ui.activity.imageviewer;

import com.f2prateek.dart.Dart.Finder;

import fm.jihua.kecheng.rest.entities.ImageDataItem;

import java.util.ArrayList;
import java.util.List;

public class ImageViewerActivity$$ExtraInjector {
  public static void inject(Finder finder, ImageViewerActivity target, Object source) {
    Object temp;
    temp = finder.getExtra(source, "imageview_infos");
    if (temp == null) {
      throw new IllegalStateException("Required extra with key 'imageview_infos' for field 'mImageViewInfos' was not found. If this extra is optional add '@Optional' annotation.");
    }
    target.imageViewInfos = (ArrayList<fm.jihua.kecheng.ui.activity.semester.ImageViewInfo>) temp;
    temp = finder.getExtra(source, "image_data_list");
    if (temp == null) {
      throw new IllegalStateException("Required extra with key 'image_data_list' for field 'mImageDataItems' was not found. If this extra is optional add '@Optional' annotation.");
    }
    target.imageDataItems = (List<ImageDataItem>) temp;
    temp = finder.getExtra(source, "enter_postion");
    if (temp == null) {
      throw new IllegalStateException("Required extra with key 'enter_postion' for field 'mInPostion' was not found. If this extra is optional add '@Optional' annotation.");
    }
    // The null check above matters here, since unboxing a null Integer into the int field would
    // throw.
    target.inPosition = (Integer) temp;
    temp = finder.getExtra(source, "animation");
    if (temp != null) {
      target.animated = (Boolean) temp;
    }
    temp = finder.getExtra(source, "top_margin");
    if (temp != null) {
      target.topMargin = (Integer) temp;
    }
    temp = finder.getExtra(source, "botton_margin");
    if (temp != null) {
      target.bottomMargin = (Integer) temp;
    }
  }
}
