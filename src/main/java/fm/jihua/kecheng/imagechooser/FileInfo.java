package fm.jihua.kecheng.imagechooser;

import java.io.File;
import java.io.Serializable;

/**
 * A local image file offered by the image chooser: its path, name, size and time of change.
 */
public class FileInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String filePath;
    private final String fileName;
    private final long lastModified;
    private final long length;

    public FileInfo(String filePath) {
        this.filePath = filePath;
        File file = new File(filePath);
        this.fileName = file.getName();
        this.lastModified = file.lastModified();
        this.length = file.length();
    }

    public String getFilePath() {
        return filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public long getLastModified() {
        return lastModified;
    }

    public long getLength() {
        return length;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FileInfo && filePath.equals(((FileInfo) o).filePath);
    }

    @Override
    public int hashCode() {
        return filePath.hashCode();
    }
}
