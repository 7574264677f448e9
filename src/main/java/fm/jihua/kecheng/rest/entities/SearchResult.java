/*
 * Search response listing matched courses together with a school string.
 */
package fm.jihua.kecheng.rest.entities;

import fm.jihua.kecheng.rest.entities.courses.Course;

public class SearchResult extends BaseResult {
	public String school;
	public Course[] courses;
}
