/*
 * Wraps a list of download tasks, starting empty rather than null.
 */
package fm.jihua.kecheng.audio.bean;

import java.util.ArrayList;
import java.util.List;

public class DownloadList {
    public List<DownloadTask> list = new ArrayList<DownloadTask>();
}
