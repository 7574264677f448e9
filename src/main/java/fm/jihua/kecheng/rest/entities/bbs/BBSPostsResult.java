/*
 * Paged response that carries an array of SecretPost items.
 */
package fm.jihua.kecheng.rest.entities.bbs;

import fm.jihua.kecheng.rest.entities.PagingResult;

public class BBSPostsResult extends PagingResult
{
	private static final long serialVersionUID = -5526114220718683394L;
	public SecretPost[] posts;
}
