/*
 * Board detail response holding the board, its tags and two user arrays, one of moderators and one
 * of subscribers.
 */
package fm.jihua.kecheng.rest.entities.bbs;

import fm.jihua.kecheng.rest.entities.BaseResult;
import fm.jihua.kecheng.rest.entities.profile.User;

public class BoardDetailsResult extends BaseResult
{

	private static final long serialVersionUID = -7893768197223046364L;

	public BBSBoard board;
	public BBSTag[] tags;
	public User[] moderators;
	public User[] subscribers;


}
