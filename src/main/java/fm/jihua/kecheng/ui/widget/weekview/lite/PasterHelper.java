/*
 * Deletes a user sticker through the server after first recording the deletion as an offline
 * operation. deleteSticker stores a DELETE entry, holding the sticker serialized with Gson and
 * tagged with the current semester, and keeps the index it gets back. It then starts the request
 * through a CommonDataAdapter whose callback removes that entry once a result arrives and, on
 * success, drops the sticker from the app-wide sticker list.
 */
package fm.jihua.kecheng.ui.widget.weekview.lite;

import android.app.Activity;
import android.os.Message;

import fm.jihua.kecheng.App;
import fm.jihua.kecheng.rest.adapter.CommonDataAdapter;
import fm.jihua.kecheng.rest.contract.DataCallback;
import fm.jihua.kecheng.rest.entities.BaseResult;
import fm.jihua.kecheng.rest.entities.OfflineData;
import fm.jihua.kecheng.rest.entities.sticker.UserSticker;
import fm.jihua.kecheng.utils.CommonUtils;
import fm.jihua.kecheng.utils.GsonUtils;
import fm.jihua.kecheng.utils.SemesterUtil;

import java.util.List;

public class PasterHelper {
    private final Activity activity;

    public PasterHelper(Activity activity) {
        this.activity = activity;
    }

    public void deleteSticker(final UserSticker sticker) {
        // 如果 id == 0，说明没有真正保存到网络中，不允许删除
        if (sticker.id != 0) {

            OfflineData<UserSticker> operation = new OfflineData<>(
                    UserSticker.class,
                    GsonUtils.getGson().toJson(sticker),
                    OfflineData.Operation.DELETE,
                    SemesterUtil.getInstance().getCurrentSemester());

            // The returned index identifies the queued entry; the callback captures it so it can
            // remove that same entry later.
            int index = App.getInstance().getOfflineDataManager().addOfflineData(App.getInstance().getOfflineDataStore(), operation);
            final CommonDataAdapter adapter = createAdapter(index, sticker);
            adapter.deleteSticker(sticker);
        }
    }

    private CommonDataAdapter createAdapter(final int index, final UserSticker sticker) {
        return new CommonDataAdapter(activity, new DataCallback() {
            @Override
            public void deliver(Message msg) {
                // The list is read when the reply arrives, so removal works on the app's current
                // stickers.
                List<UserSticker> stickers = App.getInstance().getUserStickers();
                switch (msg.what) {
                    case 52:
                        BaseResult message = (BaseResult) msg.obj;
                        if (message != null) {
                           // The queued entry is removed for any non-null result, whether or not
                           // it succeeded; a null result leaves it queued.
                           App.getInstance().getOfflineDataManager().removeOfflineData(App.getInstance().getOfflineDataStore(), index);

                            if (message.success) {
                                // The match is by id in the current list, and the list is written
                                // back only when remove actually changed it.
                                UserSticker tmp = CommonUtils.findById(stickers, sticker.id);
                                if (tmp != null) {
                                    if (stickers.remove(tmp)) {
                                        App.getInstance().setUserStickers(stickers);
                                    }
                                }
                            }
                        }
                        break;
                }
            }
        });
    }
}
