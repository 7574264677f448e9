/*
 * A Serializable contract for items that expose a list of ImageDataItem entries and a text
 * content.
 */
package fm.jihua.kecheng.ui.activity.note;

import fm.jihua.kecheng.rest.entities.ImageDataItem;

import java.io.Serializable;
import java.util.ArrayList;

public interface INetImageItem extends Serializable {
    ArrayList<ImageDataItem> getImageItems();
    String getContent();
}
