/*
 * Plain holder of a status flag, a last-modified time and optional JSON text, all package-private.
 */
package fm.jihua.kecheng.rest.entities.mall;

public class FileModifyFlag {
    boolean status;
    long lastModifyTime;
    String json;
    
    /**
     * This shorter constructor leaves json null.
     */
    public FileModifyFlag(boolean status, long lastModifyTime) {
        super();
        this.status = status;
        this.lastModifyTime = lastModifyTime;
    }
    
    public FileModifyFlag(boolean status, long lastModifyTime, String json) {
        super();
        this.status = status;
        this.lastModifyTime = lastModifyTime;
        this.json = json;
    }
}
