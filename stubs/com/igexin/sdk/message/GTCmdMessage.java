// Stand-in for the Getui push SDK's GTCmdMessage (com.igexin.sdk.message), which no public registry
// serves: the result of a push command (set tag, bind alias...).
package com.igexin.sdk.message;

public class GTCmdMessage {

    private int action;

    public GTCmdMessage() {
    }

    public GTCmdMessage(int action) {
        this.action = action;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }
}
