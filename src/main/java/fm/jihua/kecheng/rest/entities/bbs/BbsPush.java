/*
 * Push payload that pairs a PostComment with a SecretPost.
 */
package fm.jihua.kecheng.rest.entities.bbs;

import fm.jihua.kecheng.rest.entities.PostComment;

public class BbsPush
{
	public PostComment comment;
	public SecretPost post;

}
