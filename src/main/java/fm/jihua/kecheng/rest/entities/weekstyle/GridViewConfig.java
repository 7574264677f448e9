package fm.jihua.kecheng.rest.entities.weekstyle;

import java.io.Serializable;

/**
 * How the separators between the timetable cells are drawn. separatorTagShape names one of the
 * styles ("cross", "dashed", "line"); the matching part gives its sizes.
 */
public class GridViewConfig implements Serializable {

    private static final long serialVersionUID = 4380563961367563437L;

    public String separatorTagShape;
    public String separatorTagColor = "229,229,229";
    public Cross cross = new Cross();
    public Dashed dashed = new Dashed();
    public Line line = new Line();

    public static class Cross implements Serializable {
        private static final long serialVersionUID = 1L;
        public int crossLineWidth = 1;
        public int crossLineLength = 6;
    }

    public static class Dashed implements Serializable {
        private static final long serialVersionUID = 1L;
        public int lineWidth = 1;
        public int lineLength = 4;
        public int spaceLength = 4;
    }

    public static class Line implements Serializable {
        private static final long serialVersionUID = 1L;
        public int lineWidth = 1;
    }
}
