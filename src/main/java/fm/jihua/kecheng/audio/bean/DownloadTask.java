/*
 * Radio record extended with download state, progress and whether the item is a radio episode.
 */
package fm.jihua.kecheng.audio.bean;

public class DownloadTask extends Radio {
    public DownloadTaskState state;
    public long progress;
    public boolean isRadio;

    /**
     * Leaves state null and progress zero, and does not set the cover image, subtitle, number or
     * source fields inherited from Radio.
     */
    public DownloadTask(int id, String title, int file_size, String file_url, int published_at, int duration, boolean isRadio) {
        this.id = id;
        this.title = title;
        this.file_size = file_size;
        this.file_url = file_url;
        this.published_at = published_at;
        this.duration = duration;
        this.isRadio = isRadio;
    }
}
