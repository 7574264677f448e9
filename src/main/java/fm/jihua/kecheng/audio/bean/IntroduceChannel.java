/*
 * One page of channels from a paged response, along with the total and current page numbers.
 */
package fm.jihua.kecheng.audio.bean;

import fm.jihua.kecheng.rest.entities.BaseResult;

import java.util.List;

public class IntroduceChannel extends BaseResult {
    public List<Channel> channels;
    public int total_pages;
    public int current_page;
}
