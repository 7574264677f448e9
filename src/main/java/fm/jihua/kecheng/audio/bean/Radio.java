/*
 * Radio episode record read from JSON, holding its cover, title, audio file details, number and
 * source.
 */
package fm.jihua.kecheng.audio.bean;

import com.google.gson.annotations.SerializedName;

import fm.jihua.kecheng.rest.entities.BaseResult;

public class Radio extends BaseResult {
    public int id;
    public String cover_image_url;
    public String title;
    public String subtitle;
    public int duration;
    public int file_size;
    public String file_url;

    public String number;
    public String source;
    /**
     * Gson fills this from the created_at key, so it holds the creation time.
     */
    @SerializedName("created_at")
    public int published_at;
}
