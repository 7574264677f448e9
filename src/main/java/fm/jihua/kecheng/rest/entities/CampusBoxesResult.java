/*
 * Result carrying an array of campus boxes.
 */
package fm.jihua.kecheng.rest.entities;

public class CampusBoxesResult extends BaseResult {
	private static final long serialVersionUID = 5388573115740624725L;
	public CampusBox[] boxes;
}
