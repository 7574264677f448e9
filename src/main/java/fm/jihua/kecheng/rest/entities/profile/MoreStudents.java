/*
 * One page of student users, with the current page number and the total page count.
 */
package fm.jihua.kecheng.rest.entities.profile;

import java.io.Serializable;
import java.util.List;

public class MoreStudents implements Serializable {
	public boolean success;
	public int current_page;
	public int total_pages;
	public List<User> students;

}
