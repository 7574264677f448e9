/*
 * A help question with its answer and an optional category. The constructor sets id, title and
 * answer, and leaves category null.
 */
package fm.jihua.kecheng.rest.entities.feedback;

import java.io.Serializable;

public class Question implements Serializable {
	
	private static final long serialVersionUID = 2779789181929246311L;
	
	public int id;
	public String category;
	public String title;
	public String answer;
	
	public Question(int id, String title, String answer) {
		this.id = id;
		this.title = title;
		this.answer = answer;
	}

}
