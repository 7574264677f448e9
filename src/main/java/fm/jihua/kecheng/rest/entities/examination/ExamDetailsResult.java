/*
 * Response for an exam's details: the exam, the users attached to it and its linked board.
 */
package fm.jihua.kecheng.rest.entities.examination;

import fm.jihua.kecheng.rest.entities.BaseResult;
import fm.jihua.kecheng.rest.entities.bbs.BBSBoard;
import fm.jihua.kecheng.rest.entities.profile.User;

public class ExamDetailsResult extends BaseResult {

	private static final long serialVersionUID = 2330385991090824894L;

	public User[] users;
	public Examination exam;
	public BBSBoard board;

}
