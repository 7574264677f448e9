package fm.jihua.common.utils;

/**
 * Common base of fm.jihua.kecheng.utils.AndroidSystem; the app calls no members on it.
 */
public class AndroidSystem {
}
