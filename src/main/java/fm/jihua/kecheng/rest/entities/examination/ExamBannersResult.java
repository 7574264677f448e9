/*
 * Response holding two campus banners, one for ongoing exams and one for finished exams.
 */
package fm.jihua.kecheng.rest.entities.examination;

import fm.jihua.kecheng.rest.entities.BaseResult;
import fm.jihua.kecheng.rest.entities.CampusBanner;

public class ExamBannersResult extends BaseResult{
	
	public CampusBanner ongoing_banner;
	public CampusBanner finished_banner;

}
