/*
 * Response to adding an exam, holding the exam as the server returned it.
 */
package fm.jihua.kecheng.rest.entities.examination;

import fm.jihua.kecheng.rest.entities.BaseResult;

public class AddExaminationResult extends BaseResult {

	private static final long serialVersionUID = 8045086688396776709L;
	
	public Examination exam;

}
