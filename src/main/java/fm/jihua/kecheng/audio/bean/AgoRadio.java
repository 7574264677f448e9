/*
 * Holds one page of radio episodes from a paged response, together with the page counters for that
 * page.
 */
package fm.jihua.kecheng.audio.bean;

import fm.jihua.kecheng.rest.entities.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AgoRadio extends BaseResult implements Serializable {
    public List<Radio> audios = new ArrayList<Radio>();
    public int total_pages = 0;
    public int current_page = 0;
}
