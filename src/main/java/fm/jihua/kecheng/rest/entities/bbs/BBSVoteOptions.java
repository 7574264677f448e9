/*
 * One vote option with its text or picture, its vote state and its voter count. An option counts
 * as a picture option only when picture_url is non-empty.
 */
package fm.jihua.kecheng.rest.entities.bbs;

import android.text.TextUtils;

import java.io.Serializable;

public class BBSVoteOptions implements Serializable
{

	private static final long serialVersionUID = -4153294789744973350L;

	public int id;

	public String content;
	public String picture_url;
	public boolean is_voted;
	public int user_count;
	public boolean needPlayAnimation = false;
	
	public boolean isPictureVote()
	{
		return !TextUtils.isEmpty(picture_url);
	}
	

	
}
