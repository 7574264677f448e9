/*
 * Category of help questions with an id, a name, an icon and the questions belonging to it.
 */
package fm.jihua.kecheng.rest.entities.feedback;

import java.io.Serializable;

public class ClassifyOfQuestion implements Serializable {
	
	private static final long serialVersionUID = 1142222613168967368L;
	
	public int id;
	public String name;
	public String icon;
	public Question[] questions;
	
	/**
	 * Only id and name are set, so icon and questions stay null until filled elsewhere.
	 */
	public ClassifyOfQuestion(int id, String name) {
		this.id = id;
		this.name = name;
	}

}
