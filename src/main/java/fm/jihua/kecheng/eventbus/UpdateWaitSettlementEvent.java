/*
 * Event carrying a new wait-settlement count in a public field set by the constructor.
 */
package fm.jihua.kecheng.eventbus;

public class UpdateWaitSettlementEvent {
    public int waitSettlement;
    public UpdateWaitSettlementEvent(int waitSettlement) {
        this.waitSettlement = waitSettlement;
    }
}
