/*
 * Counts for a user's board activity, covering posts, comments, favors received and comments
 * received, plus a score.
 */
package fm.jihua.kecheng.rest.entities.bbs;

import fm.jihua.kecheng.rest.entities.BaseResult;

public class BBSProfileResult extends BaseResult
{
	private static final long serialVersionUID = -1205664289534574452L;
	public int posts_count;
	public int comments_count;
	public int receive_favor_count;
	public int receive_comment_count;
	public int score;
}
