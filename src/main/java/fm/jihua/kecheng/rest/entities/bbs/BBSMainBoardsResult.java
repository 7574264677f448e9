/*
 * Data for the main board screen: the user's boards, recommended boards, tags and
 * user_max_subscribe. toString labels itself BBSBoardsResult and prints only the two board arrays.
 */
package fm.jihua.kecheng.rest.entities.bbs;

import fm.jihua.kecheng.rest.entities.BaseResult;

import java.util.Arrays;

public class BBSMainBoardsResult extends BaseResult
{
	private static final long serialVersionUID = -3414914948641451179L;
	public BBSBoard[] my_boards;
	public BBSBoard[] recommended_boards;
	public int user_max_subscribe;
	public BBSTag[] tags;
	@Override
	public String toString()
	{
		return "BBSBoardsResult [my_boards=" + Arrays.toString(my_boards) + ", recommended_boards="
				+ Arrays.toString(recommended_boards) + "]";
	}
	
}
