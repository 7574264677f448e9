/*
 * Lesson record read from JSON, carrying its audio file details and an audition flag.
 */
package fm.jihua.kecheng.audio.bean;

import fm.jihua.kecheng.rest.entities.BaseResult;

public class Lesson extends BaseResult {
    public int id;
    public String title;
    public String subtitle;
    public String cover_image_url;
    public String introduction;
    public String file_url;
    public int published_at;
    public int duration;
    public int file_size;
    public boolean is_an_audition;
}
