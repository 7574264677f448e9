/*
 * Response that carries an array of keyword strings for board search.
 */
package fm.jihua.kecheng.rest.entities.bbs;

import fm.jihua.kecheng.rest.entities.BaseResult;

public class BoardSearchKeywordsResult extends BaseResult
{
	
	private static final long serialVersionUID = 1892615730897586708L;
	
	public String[] keywords;
	
}
