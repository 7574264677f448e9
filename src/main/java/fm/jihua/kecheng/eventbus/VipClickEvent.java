/*
 * Event carrying an integer type code, set once by the constructor and read only through getType.
 */
package fm.jihua.kecheng.eventbus;

public class VipClickEvent {
    private int type;

    public int getType() {
        return this.type;
    }

    public VipClickEvent(int type) {
        this.type = type;
    }

}
