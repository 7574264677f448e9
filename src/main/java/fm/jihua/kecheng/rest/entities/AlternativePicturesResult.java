/*
 * Result listing picture strings. Only the @Expose field is read when Gson filters by exposure,
 * and the constructor starts the list empty, so it is non-null when the reply omits it.
 */
package fm.jihua.kecheng.rest.entities;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class AlternativePicturesResult extends BaseResult {
	private static final long serialVersionUID = -364497544109807664L;
	@Expose
	private ArrayList<String> pictures;

	public AlternativePicturesResult() {
		pictures = new ArrayList<String>();
	}

	public ArrayList<String> getPictures() {
		return pictures;
	}
}
