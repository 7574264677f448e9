package fm.jihua.kecheng.ui.widget.weekview;

import java.util.ArrayList;
import java.util.List;

import fm.jihua.kecheng.rest.entities.courses.CourseBlock;

/**
 * Posted on the EventBus when a block of the earlier week view (lite.CourseBlockView) is tapped:
 * the blocks that share the tapped cell, and whether the week view was expanded. A type of its
 * own, so the current week view's eventbus.CourseClickEvent subscribers do not receive it.
 */
public class CourseClickEvent {
    private final ArrayList<CourseBlock> blocks = new ArrayList<CourseBlock>();
    private final boolean expanded;

    public CourseClickEvent(List<CourseBlock> blocks, boolean expanded) {
        if (blocks != null) {
            this.blocks.addAll(blocks);
        }
        this.expanded = expanded;
    }

    /**
     * True when the tap hit at least one block.
     */
    public boolean isValid() {
        return !blocks.isEmpty();
    }

    public ArrayList<CourseBlock> getBlocks() {
        return blocks;
    }
}
