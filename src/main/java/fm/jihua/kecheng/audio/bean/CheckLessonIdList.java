/*
 * Wraps a list of lesson ids, starting empty rather than null.
 */
package fm.jihua.kecheng.audio.bean;

import java.util.ArrayList;
import java.util.List;

public class CheckLessonIdList {
    public List<Integer> list = new ArrayList<Integer>();
}
