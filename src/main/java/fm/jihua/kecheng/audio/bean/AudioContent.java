/*
 * Serializable playable item that can describe either a radio episode or a lesson, told apart by
 * isRadio.
 */
package fm.jihua.kecheng.audio.bean;

import java.io.Serializable;

public class AudioContent implements Serializable {

    public int id;
    public String pic_url;
    public String name;
    public String author;
    public String file_url;
    public int published_at;
    public int file_size;
    public boolean isRadio;
    public int duration;

    /**
     * Arguments pass duration before isRadio, which differs from the field order, so positional
     * callers must follow this signature.
     */
    public AudioContent(int id, String pic_url, String name, String author, String file_url, int published_at, int file_size, int duration, boolean isRadio) {
        this.id = id;
        this.pic_url = pic_url;
        this.name = name;
        this.author = author;
        this.file_url = file_url;
        this.published_at = published_at;
        this.file_size = file_size;
        this.isRadio = isRadio;
        this.duration = duration;
    }
}
