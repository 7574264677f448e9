package fm.jihua.kecheng.ui.helper;

/**
 * Passed to onError to tell which step failed.
 */
public enum ImageProvider$ErrorType {
    error_choose_image,
    error_take_image,
    error_crop,
    error_compress,
    error_unkown
}
