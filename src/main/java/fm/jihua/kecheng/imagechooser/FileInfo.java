package fm.jihua.kecheng.imagechooser;

import java.io.Serializable;

/**
 * A local image file offered by the image chooser: its path.
 */
public class FileInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String filePath;

    public FileInfo(String filePath) {
        this.filePath = filePath;
    }

    public String getFilePath() {
        return filePath;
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
