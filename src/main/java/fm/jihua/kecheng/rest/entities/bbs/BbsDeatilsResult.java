/*
 * Post detail response that adds the SecretPost itself to the fields of ExamCommentRepliesResult.
 */
package fm.jihua.kecheng.rest.entities.bbs;

import fm.jihua.kecheng.rest.entities.examination.ExamCommentRepliesResult;

public class BbsDeatilsResult extends ExamCommentRepliesResult
{

	private static final long serialVersionUID = -4197678867847648591L;

	public SecretPost post;

}
