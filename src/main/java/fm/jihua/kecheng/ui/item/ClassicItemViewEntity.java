/*
 * Maps an item of type T to a row's image, texts and resources; zero ids mean none.
 */
package fm.jihua.kecheng.ui.item;

public interface ClassicItemViewEntity<T> {
    String getImageUrl(T obj);

    int getDefaultImageRes(T obj);

    String getTitle(T obj);

    String getSubtitle(T obj);

    String getFooter(T obj);

    int getDrawableRes(T obj);

    int getMarkResId(T obj);
}
