/*
 * Response with an untyped result and param that callers must cast.
 */
package fm.jihua.kecheng.rest.entities;

public class WrappedResult extends BaseResult {
	public Object result;
	public Object param;
}
