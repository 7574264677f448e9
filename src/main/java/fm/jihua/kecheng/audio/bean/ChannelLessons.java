/*
 * One page of a channel's lessons, with the total and current page numbers.
 */
package fm.jihua.kecheng.audio.bean;

import fm.jihua.kecheng.rest.entities.BaseResult;

import java.util.List;

public class ChannelLessons extends BaseResult {
    public List<Lesson> lessons;
    public int total_pages;
    public int current_page;
}
