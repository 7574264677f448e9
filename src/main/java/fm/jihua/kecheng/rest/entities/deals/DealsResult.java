/*
 * Response holding a list of deals in the deals array.
 */
package fm.jihua.kecheng.rest.entities.deals;

import fm.jihua.kecheng.rest.entities.BaseResult;

import java.io.Serializable;

public class DealsResult extends BaseResult implements Serializable {
	
	private static final long serialVersionUID = 8852384226172786190L;
	
	public Deal[] deals;

}
