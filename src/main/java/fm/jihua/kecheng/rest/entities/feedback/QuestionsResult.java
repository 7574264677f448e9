/*
 * Response holding a flat list of help questions.
 */
package fm.jihua.kecheng.rest.entities.feedback;

import fm.jihua.kecheng.rest.entities.BaseResult;

public class QuestionsResult extends BaseResult {

	public Question[] questions;
}
