/*
 * A response carrying one Privacy object on top of BaseResult.
 */
package fm.jihua.kecheng.rest.entities.profile;

import fm.jihua.kecheng.rest.entities.BaseResult;

public class PrivacyResult extends BaseResult {

	private static final long serialVersionUID = 4341993206298188267L;

	public Privacy privacy;

}
