/*
 * Serializable board record whose public fields mirror the server JSON, with helpers that turn its
 * integer codes into yes-or-no checks. scope is compared with a BoardScope ordinal, board_tag with
 * HOT or NEW, and open_type with OPEN. Availability depends on the start_time and end_time
 * strings, which BBsBoardCountDownUtils converts to milliseconds. Two boards are equal when their
 * ids match.
 */
package fm.jihua.kecheng.rest.entities.bbs;

import fm.jihua.kecheng.ui.activity.secretpost.board.BBsBoardCountDownUtils;
import fm.jihua.kecheng.utils.CommonUtils;

import java.io.Serializable;

public class BBSBoard implements Serializable
{

	private static final long serialVersionUID = -6748232745449227018L;
	public int id;
	public String name;
	public int new_count;
	public String icon;
	public String desc;
	public boolean is_subscribed;
	public boolean is_moderator;
	public boolean is_promoted;
	public int subscribe_count;
	public String subscribe_count_new;
	public String lords;
	public int subscribe_requirement;
	public int feature;
	public int scope;
	public int board_tag;
	public int open_type;
	public boolean admin_only;
	public String start_time;
	public String end_time;
	public boolean is_hot;

	/**
	 * These are the values of board_tag, and NONE satisfies neither isHot nor isNew.
	 */
	public static final int HOT = 1;
	public static final int NEW = 2;
	public static final int NONE = 0;

	/**
	 * These are the values of open_type, and only OPEN makes isOpen true.
	 */
	public static final int OPEN = 0;
	public static final int WAITING_FOR_APPROVAL = 1;
	public static final int WAITING_FOR_SUPPORT = 2;

	/**
	 * Values are compared by ordinal, so UNIVERSAL is 0 and SCHOOL is 1. Reordering the constants
	 * changes which scope values count as school boards.
	 */
	public static enum BoardScope
	{
		UNIVERSAL, SCHOOL,
	}

	public BBSBoard()
	{

	}

	public BBSBoard(int id, String name, int new_count, String icon, String desc, boolean is_subscribed)
	{
		this.id = id;
		this.name = name;
		this.new_count = new_count;
		this.icon = icon;
		this.desc = desc;
		this.is_subscribed = is_subscribed;
	}

	@Override
	public boolean equals(Object o)
	{
		// Boards with the same id are equal even when their name, counts or flags differ.
		return o != null && o instanceof BBSBoard && this.id == ((BBSBoard) o).id;
	}

	public boolean isSchoolBoard()
	{
		return this.scope == BoardScope.SCHOOL.ordinal();
	}

	public boolean isOpen()
	{
		return this.open_type == OPEN;
	}

	public boolean isModeratorPostingOnly()
	{
		return this.admin_only;
	}

	public boolean isHot()
	{
		return this.board_tag == HOT;
	}

	public boolean isNew()
	{
		return this.board_tag == NEW;
	}

	public boolean isTimeLimit()
	{
		// Both strings must be non-empty, so a single missing bound means there is no time limit.
		return !CommonUtils.isEmpty(start_time) && !CommonUtils.isEmpty(end_time);
	}

	/**
	 * With no time limit this is always true. When start > end, the board is closed only strictly
	 * between them; for example, start 900 and end 100 close it for 100 < now < 900. Otherwise it
	 * is closed before start and after end.
	 */
	public boolean isAvailable()
	{
		if (isTimeLimit())
		{
			long startTime = BBsBoardCountDownUtils.getTimeMillis(start_time);
			long endTime = BBsBoardCountDownUtils.getTimeMillis(end_time);
			long currentTime = System.currentTimeMillis();
			if (startTime > endTime)
			{// 开放时段跨越边界：仅在 endTime 与 startTime 之间关闭
				if (currentTime > endTime && currentTime < startTime)
				{
					return false;
				}

			} else
			{
				// When start equals end, the board is open only at that exact millisecond.
				if (currentTime < startTime || currentTime > endTime)
				{
					return false;
				}
			}

		}

		return true;
	}

	@Override
	public String toString()
	{
		return "BBSBoard [id=" + id + ", name=" + name + ", new_count=" + new_count + ", icon=" + icon + ", desc=" + desc + ", feature="
				+ feature + ", scope=" + scope + "]";
	}

}
