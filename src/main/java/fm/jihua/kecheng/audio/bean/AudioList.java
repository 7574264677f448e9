/*
 * Wraps a list of audio items, starting empty rather than null.
 */
package fm.jihua.kecheng.audio.bean;

import java.util.ArrayList;
import java.util.List;

public class AudioList {
    public List<AudioContent> list = new ArrayList<AudioContent>();
}
