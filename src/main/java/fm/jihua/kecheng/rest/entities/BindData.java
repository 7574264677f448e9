/*
 * Holds an array of integer parameters, with no other state or behavior.
 */
package fm.jihua.kecheng.rest.entities;

public class BindData {
    public int[] params;
}
