/*
 * Exposes the common library's AndroidSystem under this package, adding nothing.
 */
package fm.jihua.kecheng.utils;

public class AndroidSystem extends fm.jihua.common.utils.AndroidSystem {

}
