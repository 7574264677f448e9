/*
 * Channel record read from JSON, carrying its description, lesson count, price, subscription
 * counts and whether it is paid.
 */
package fm.jihua.kecheng.audio.bean;

import com.google.gson.annotations.SerializedName;

import fm.jihua.kecheng.rest.entities.BaseResult;

public class Channel extends BaseResult {
    public int id;
    public String title;
    public String subtitle;
    public String cover_image_url;
    public String introduction;
    public int lessons_count;
    /**
     * Gson fills this from the content_updated_at key, so it holds when the content was last
     * updated rather than when it was published.
     */
    @SerializedName("content_updated_at")
    public int published_at;
    public int total_fee;
    public boolean paid;
    public String attention;
    public int subscribers_count;
    public String last_lesson_title;
    public String price_text;
}
