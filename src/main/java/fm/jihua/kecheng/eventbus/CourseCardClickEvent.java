/*
 * Event object carrying the index of the clicked course card, set by its only constructor.
 */
package fm.jihua.kecheng.eventbus;

public class CourseCardClickEvent {
    public int cardIndex;

    /**
     * @param cardIndex 点击的卡片索引
     */
    public CourseCardClickEvent(int cardIndex) {
        this.cardIndex = cardIndex;
    }
}
