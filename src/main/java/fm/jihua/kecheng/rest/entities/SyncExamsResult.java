/*
 * Response carrying the exams returned by a sync as an Examination array.
 */
package fm.jihua.kecheng.rest.entities;

import fm.jihua.kecheng.rest.entities.examination.Examination;

public class SyncExamsResult extends BaseResult {
	private static final long serialVersionUID = -195503307449879425L;

	public Examination[] exams;
}
