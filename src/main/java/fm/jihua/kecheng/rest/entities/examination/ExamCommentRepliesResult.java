/*
 * One page of replies to an exam comment, with total_pages, total_count and current_page for
 * paging.
 */
package fm.jihua.kecheng.rest.entities.examination;

import fm.jihua.kecheng.rest.entities.BaseResult;
import fm.jihua.kecheng.rest.entities.PostComment;

public class ExamCommentRepliesResult extends BaseResult {
	
	private static final long serialVersionUID = 6206426658992200419L;

	public PostComment[] comments;
	public int total_pages;
	public int total_count;
	public int current_page;
}
