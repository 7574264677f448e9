/*
 * Board post model filled by Gson, with derived values for display. These cover the shown author
 * name, the first picture's URLs and file path, the board title, top status, vote state and
 * whether the post is enabled. The vote logic edits vote_options in place. isVote needs at least
 * two options, and updatePictureVoteStatus moves the voted mark and adjusts the counts. isEnable
 * relies on the board's open and availability checks, and isOverdue compares end_time in seconds
 * with the clock.
 */
package fm.jihua.kecheng.rest.entities.bbs;

import com.google.gson.annotations.SerializedName;

import fm.jihua.kecheng.App;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.rest.entities.ImageDataItem;
import fm.jihua.kecheng.rest.entities.Pictures;
import fm.jihua.kecheng.rest.entities.interactive.FavorableItem;
import fm.jihua.kecheng.rest.entities.profile.User;
import fm.jihua.kecheng.rest.entities.sticker.Sticker;
import fm.jihua.kecheng.ui.activity.note.INetImageItem;
import fm.jihua.kecheng.utils.CommonUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class SecretPost extends FavorableItem implements INetImageItem, Serializable
{

	private static final long serialVersionUID = -918537756483446794L;

	public static final String SECRET_POSTS = "bbs/posts";

	/**
	 * The JSON key guid fills id, which getId returns.
	 */
	@SerializedName(value = "guid")
	public String id;
	public long dbId;
	public User user;
	public String avatar;
	public String name;
	public boolean anonymous;
	public BBSBoard board;
	public Pictures[] pictures;
	public BBSTag tag;
	public int priority;
	public long created_at;
	public int comments_count;
	public String share_url;
	public String content;
	public String click_monitor; //点击监控
	public boolean click_monitor_redirect;//是否需要跳转
	public String show_monitor;//显示监控
	public boolean show_monitor_redirect;//显示后是不是需要跳转
	public boolean is_ad;
	public long end_time;
	public boolean is_moderator;
	private Sticker mSticker;//用于传递Sticker数据
	/**
	 * 离线帖子，未经服务器发布,默认为false
	 */
	public boolean isOffline = false;

	/**
	 * 发布失败帖子
	 */
	public boolean isFailed = false;
	
	public BBSVoteOptions[] vote_options;

	public void setSticker(Sticker sticker)
	{
		mSticker = sticker;
	}

	public Sticker getSticker()
	{
		return mSticker;
	}

	@Override
	public String getId()
	{
		return id;
	}

	public String getTagName()
	{
		return tag != null ? tag.name : null;
	}

	/**
	 * An anonymous post shows name when it is non-empty. A named post shows user.name, even when
	 * that value is null. Every other case falls back to the anonymous_name string resource.
	 */
	public String getUserName()
	{
		if (anonymous)
		{
			if (!CommonUtils.isEmpty(name))
			{
				return name;
			}
		} else
		{
			if (user != null)
			{
				return user.name;
			}

		}
		return App.getInstance().getString(R.string.anonymous_name);
	}

	public Pictures getPictures()
	{
		// The picture getters read only pictures[0] and return null when the array is null or
		// empty.
		if (pictures != null && pictures.length > 0)
		{
			return pictures[0];
		}
		return null;
	}

	public String getTinyPic()
	{
		if (pictures != null && pictures.length > 0)
		{
			return pictures[0].tiny_image_url;
		}
		return null;
	}

	public String getLargePic()
	{
		if (pictures != null && pictures.length > 0)
		{
			return pictures[0].large_image_url;
		}
		return null;
	}

	public String getOriginPic()
	{
		if (pictures != null && pictures.length > 0)
		{
			return pictures[0].origin_image_url;
		}
		return null;
	}

	@Override
	public ArrayList<ImageDataItem> getImageItems()
	{
		// A new list is built each call, holding every picture in order, and it stays empty when
		// pictures is null.
		ArrayList<ImageDataItem> imgList = new ArrayList<ImageDataItem>();
		if (pictures != null)
		{
			for (Pictures pictures : pictures)
			{
				imgList.add(pictures);
			}
		}
		return imgList;
	}

	@Override
	public String getContent()
	{
		return content;
	}

	public String getImageFilePath()
	{
		if (pictures != null && pictures.length > 0)
		{
			return pictures[0].getFilePath();
		}
		return null;
	}

	public String getTitle()
	{
		return board != null ? board.name : null;
	}

	public int getSex()
	{
		// The value defaults to 1 when user is null.
		return user != null ? user.sex : 1;
	}

	public boolean isTop()
	{
		// Only priority 1 counts as top, so a value such as 2 does not.
		return priority == 1;
	}

	/**
	 * Returns false and changes nothing when no option has this id. Otherwise it marks that option
	 * voted and adds one unless it was already voted, then unmarks every other option and subtracts
	 * one from each that was voted, clamped at 0. For
	 * example, counts [3,0] voting the first give [4,0].
	 */
	public boolean updatePictureVoteStatus(BBSVoteOptions voteOptions)
	{

		boolean flag = false;
		// vote_options must be non-null here, or this loop throws NullPointerException; unlike
		// isVote, this method does no null check.
		for (BBSVoteOptions options : vote_options)
		{
			if (options.id == voteOptions.id)
			{
				flag = true;
				break;
			}
		}

		if (flag)
		{
			for (BBSVoteOptions options : vote_options)
			{
				if (options.id == voteOptions.id)
				{
					if (!options.is_voted)
					{
						options.user_count++;
					}
					options.is_voted = true;

				} else
				{
					// A previously voted option loses one. For example, with counts [3,2] and the
					// second option voted, voting the first gives [4,1].
					if (options.is_voted)
					{
						options.user_count--;
						if (options.user_count < 0)
						{
							options.user_count = 0;
						}
					}
					options.is_voted = false;
				}
			}
		}

		return flag;
	}
	
	public boolean alreadyVoted()
	{
		// The result is false for posts with fewer than two options, even when one of them is
		// marked voted.
		if (isVote())
		{
			for (BBSVoteOptions options : vote_options)
			{
				if (options.is_voted)
				{
					return true;
				}
			}
		}
		return false;
	}

	public boolean isVote()
	{

		// A single option does not count as a vote.
		return vote_options != null && vote_options.length > 1;
	}

	public boolean isPictureVote()
	{
		if (isVote())
		{
			for (BBSVoteOptions option : vote_options)
			{
				if (option.isPictureVote())
				{
					return true;
				}
			}

		}
		return false;
	}

	public boolean isEnable()
	{		
		// The board's is_moderator flag bypasses both open_type and the time window, and a null
		// board disables the post.
		return board != null && ((board.isOpen() && board.isAvailable()) || board.is_moderator);
	}

	/**
	 * 判断帖子是否过期
	 */
	public boolean isOverdue()
	{
		// end_time is in seconds, so an end_time of 0 makes the post overdue at any current time.
		return System.currentTimeMillis() > end_time * 1000L;
	}
}
