/*
 * Builds what the week view shows. getWeekBlocks merges course blocks with calendar-item blocks
 * for one week, sorts them, and drops blocks whose last week is before that week. getStickers lays
 * pending offline edits over the sticker list held by App. addSticker first records an offline
 * ADD, then sends a paste request; when the answer comes, the sticker takes the server id, joins
 * App's list, and the offline record is deleted. sendSticker asks for a sticker to be deleted by
 * id and notifies App on success.
 */
package fm.jihua.kecheng.ui.widget.weekview;

import android.content.Context;
import android.os.Message;

import fm.jihua.common.utils.AppLogger;
import fm.jihua.kecheng.App;
import fm.jihua.kecheng.course.CourseHelper;
import fm.jihua.kecheng.data.utils.CalendarItemsUtil;
import fm.jihua.kecheng.rest.adapter.CommonGenericDataAdapter;
import fm.jihua.kecheng.rest.contract.DataCallback;
import fm.jihua.kecheng.rest.entities.BaseResult;
import fm.jihua.kecheng.rest.entities.OfflineData;
import fm.jihua.kecheng.rest.entities.courses.Course;
import fm.jihua.kecheng.rest.entities.courses.CourseBlock;
import fm.jihua.kecheng.rest.entities.sticker.PasteResult;
import fm.jihua.kecheng.rest.entities.sticker.UserSticker;
import fm.jihua.kecheng.utils.CommonUtils;
import fm.jihua.kecheng.utils.GsonUtils;
import fm.jihua.kecheng.utils.SemesterUtil;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class WeekDataHelper {
    public static List<CourseBlock> getWeekBlocks(List<Course> courses, int week){
        return getWeekBlocks(courses,week,true);
    }
    /**
     * With mergable false the blocks come from getUnmergedBlocksForCourses. Either way they pass
     * through mergeBlocks with false before the calendar-item blocks are appended.
     */
    public static List<CourseBlock> getWeekBlocks(List<Course> courses, int week,boolean mergable) {
        List<CourseBlock> blocks = CourseHelper.mergeBlocks(
                mergable?CourseHelper.getBlocksForCourses(courses, week):CourseHelper.getUnmergedBlocksForCourses(courses, week)
                , false);
        blocks.addAll(CalendarItemsUtil.getInstance().getCourseBlocks(week));
        // Inactive blocks sort before active ones, and active blocks sort by slot count, largest
        // first: with counts 2 and 3, the 3-slot block comes first. Two inactive blocks compare
        // equal, and Collections.sort is stable, so they keep the order they were added in.
        Collections.sort(blocks, new Comparator<CourseBlock>() {
            @Override
            public int compare(CourseBlock o1, CourseBlock o2) {
                return compareBlocks(o1, o2);
            }

            public int compareBlocks(CourseBlock b1, CourseBlock b2) {
                int rs = 0;

                if (b1.active == b2.active) {
                    if (b1.active) {
                        if (b1.getSoltCount() > b2.getSoltCount()) {
                            rs = -1;
                        } else if (b1.getSoltCount() < b2.getSoltCount()) {
                            rs = 1;
                        }
                    }
                } else {
                    rs = (b1.active) ? 1 : -1;
                }

                return rs;
            }
        });
        // The index advances only when nothing was removed, because remove shifts the next block
        // into slot i and that block must be checked too. For week 10, a block whose max week is 8
        // is dropped and one ending in week 10 stays.
        for(int i=0;i<blocks.size();){
            if(week>CourseHelper.getMaxWeek(blocks.get(i))){
                blocks.remove(i);
            }else i++;
        }
        return blocks;
    }

    public static List<UserSticker> getStickers(){
        App app = App.getInstance();
        // The loop below changes this list in place and returns it.
        List<UserSticker> stickerArrayList = app.getUserStickers();
        // Pending operations for the current semester, applied in the order they are loaded.
        List<OfflineData<UserSticker>> os = app.getOfflineDataStore().loadOfflineData(app.getOfflineDataKey(), UserSticker.class, SemesterUtil.getInstance().getCurrentSemesterId());

        for (OfflineData<UserSticker> o : os) {
            switch (o.operation) {
                case ADD:
                    UserSticker sticker = o.getObject();
                    stickerArrayList.add(sticker);
                    break;
                // A modified sticker replaces the entry with the same id and moves to the end of
                // the list.
                case MODIFY:
                    UserSticker sticker2 = o.getObject();
                    stickerArrayList.remove(CommonUtils.findById(stickerArrayList, sticker2.id));
                    stickerArrayList.add(sticker2);
                    break;
                case DELETE:
                    UserSticker sticker1 = o.getObject();
                    stickerArrayList.remove(CommonUtils.findById(stickerArrayList, sticker1.id));
                    break;
            }
        }
        return stickerArrayList;
    }

    public static void addSticker(final Context context, final UserSticker sticker) {

        // The ADD record is stored before the request, so getStickers still shows the sticker
        // while no answer has come.
        OfflineData<UserSticker> sticker1Operation = new OfflineData<>(UserSticker.class, GsonUtils.getGson().toJson(sticker), OfflineData.Operation.ADD, SemesterUtil.getInstance().getCurrentSemester());
        final int offlineId = App.getInstance().getOfflineDataStore().saveOfflineData(App.getInstance().getOfflineDataKey(), sticker1Operation);

        CommonGenericDataAdapter adapter = new CommonGenericDataAdapter(context, new DataCallback() {
            @Override
            public void deliver(Message msg) {
                // Read when the answer arrives, not when the request is sent.
                List<UserSticker> stickerArrayList = App.getInstance().getUserStickers();
                switch (msg.what) {
                    // Only message code 50 is handled; any other code leaves the offline record in
                    // place.
                    case 50:
                        PasteResult pasteResult = (PasteResult) msg.obj;
                        /*粘贴成功将进行如下处理*/
                        if (pasteResult != null) {
                            AppLogger.log("paste_sticker  " + pasteResult.toString());
                            if (pasteResult.success) {
                                sticker.id = pasteResult.new_id;
                                stickerArrayList.add(sticker);
                                App.getInstance().setUserStickers(stickerArrayList);
                            } else {
                                AppLogger.log("paste_sticker_is_failed");
                            }
                            // Deleted on success and on failure alike; only a null result keeps
                            // it.
                            App.getInstance().getOfflineDataStore().deleteOfflineData(App.getInstance().getOfflineDataKey(), offlineId);
                        }
                        break;
                }
            }
        });
        adapter.pasteSticker(sticker);
    }

    /**
     * Asks the server to delete the sticker with this id. No offline record is written, so nothing
     * changes locally unless the request succeeds.
     */
    public static void sendSticker(final Context context,String sticker_id){
        final App app = App.getInstance();

        CommonGenericDataAdapter adapter = new CommonGenericDataAdapter(context, new DataCallback() {
            @Override
            public void deliver(Message msg) {

                switch (msg.what) {
                    case 49:
                        BaseResult delete_baseResult = (BaseResult) msg.obj;



                        // A null or unsuccessful result, or any code other than 49, is ignored.
                        if (delete_baseResult != null && delete_baseResult.success) {
                            app.onStickerDeleted();

                        }
                        break;
                }

            }
        });
        adapter.deleteUserSticker(sticker_id);
    }



}
