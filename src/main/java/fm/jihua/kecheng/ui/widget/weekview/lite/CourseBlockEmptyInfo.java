/*
 * Serializable holder for a two-dimensional int array, kept as the same reference it is given.
 */
package fm.jihua.kecheng.ui.widget.weekview.lite;

import java.io.Serializable;

public class CourseBlockEmptyInfo implements Serializable {
    private static final long serialVersionUID = -9129452846300757688L;

    public final int[][] mInfo;

    public CourseBlockEmptyInfo(int[][] info) {
        mInfo = info;
    }
}
