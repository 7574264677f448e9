/*
 * Board search response that keeps already open boards apart from those still to be opened, with
 * an exact_match flag. toString prints both arrays and leaves exact_match out.
 */
package fm.jihua.kecheng.rest.entities.bbs;

import fm.jihua.kecheng.rest.entities.BaseResult;

import java.util.Arrays;

public class BBSBoardsSearchResult extends BaseResult
{
	private static final long serialVersionUID = 6739016301848641824L;
	public boolean exact_match;
	public BBSBoard[] open_boards;
	public BBSBoard[] to_be_opened_boards;
	@Override
	public String toString()
	{
		return "BBSBoardsSearchResult [open_boards=" + Arrays.toString(open_boards) + ", to_be_opened_boards="
				+ Arrays.toString(to_be_opened_boards) + "]";
	}
}
