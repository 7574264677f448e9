/*
 * Describes one image job for ImageCompresser or SkinImageZoomer. The source path and output
 * location are fixed at construction, and the size limits and flags are set before the job runs.
 * The worker then writes back a success flag and result path through setResult. Until then success
 * is false and the path null; sizes default to 2000 by 2000, and keepRatio and keepOriginal
 * default to false.
 */
package fm.jihua.kecheng.imagecompresser;

public class CompressTaskInfo {
    private final String path;

    /**
     * Used only when setSize is never called; compressAll and zoomAll always overwrite them with
     * the caller's limits.
     */
    private static final int DEFAULT_WIDTH = 2000;
    private static final int DEFAULT_HEIGHT = 2000;

    private int width = DEFAULT_WIDTH;
    private int height = DEFAULT_HEIGHT;
    private boolean keepRatio = false;


    private String resultPath;
    private boolean success;
    /**
     * ImageCompresser treats this as a directory to write into, while SkinImageZoomer writes its
     * output to this exact path.
     */
    private final String outputDir;

    private boolean keepOriginal;

    public CompressTaskInfo(String path, String outputDir) {
        this.path = path;
        this.outputDir = outputDir;
    }

    public void setResult(boolean success, String resultPath) {
        this.success = success;
        this.resultPath = resultPath;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getResultPath() {
        return resultPath;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getPath() {
        return path;
    }

    public boolean isKeepRatio() {
        return keepRatio;
    }

    public void setKeepRatio(boolean keepRatio) {
        this.keepRatio = keepRatio;
    }

    public String getOutputDir() {
        return outputDir;
    }

    public boolean isKeepOriginal() {
        return keepOriginal;
    }

    public void setKeepOriginal(boolean keepOriginal) {
        this.keepOriginal = keepOriginal;
    }
}
