package fm.jihua.kecheng.utils;

import android.content.Context;
import android.util.DisplayMetrics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TableUtils {

    /**
     * ui相关的工具函数
     */

    public static int dpToPx(int dp, Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // The cast truncates: 3 dp at density 1.5 gives 4.5, stored as 4.
        int px = (int) (dp * displayMetrics.density);
        return px;
    }

    /**
     * 生成list数据相关的方法
     */

    public static <T> List<T> newArrayList(T ... elements) {
        // A null array gives null; otherwise the result is a mutable copy, not a view of the
        // array.
        return elements == null ? null : new ArrayList<>(Arrays.asList(elements));
    }

    public static <T> boolean isListEmpty(List<T> source) {
        return source == null || source.isEmpty();
    }

    public static <T> boolean containsItem(T item,List<T> source) {
        // A null item is never reported as present, even if the list holds null.
        return item != null && !isListEmpty(source) && source.contains(item);
    }

    public static <T> void addAllItems(List<T> target, T... elements) {
        // target must be non-null and allow additions.
        target.addAll(Arrays.asList(elements));
    }

    public static <T> int sizeOf(List<T> list) {
        return !isListEmpty(list) ? list.size() : 0;
    }
}
