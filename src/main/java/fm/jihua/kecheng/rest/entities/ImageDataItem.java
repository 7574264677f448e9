/*
 * Read access to an image's id, its three URL sizes and a local file path.
 */
package fm.jihua.kecheng.rest.entities;

public interface ImageDataItem {

    int getId();
    String getOriginUrl();
    String getLargeUrl();
    String getTinyUrl();
    String getFilePath();
}
