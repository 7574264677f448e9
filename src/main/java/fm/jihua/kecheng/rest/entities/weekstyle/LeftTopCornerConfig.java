package fm.jihua.kecheng.rest.entities.weekstyle;

import android.graphics.Color;

import java.io.Serializable;

/**
 * Colour of the corner cell above the slot column.
 */
public class LeftTopCornerConfig implements Serializable {

    private static final long serialVersionUID = 3000874011617218339L;

    public String color = "#FFFFFF";

    /**
     * The colour as an int; white when it cannot be read.
     */
    public int getColor() {
        try {
            return Color.parseColor(color);
        } catch (RuntimeException e) {
            return Color.WHITE;
        }
    }
}
