/*
 * Result holding the post comment that was created.
 */
package fm.jihua.kecheng.rest.entities;

public class CreatePostCommentResult extends BaseResult {
	private static final long serialVersionUID = 4613302650861902228L;
	public PostComment comment;
}
