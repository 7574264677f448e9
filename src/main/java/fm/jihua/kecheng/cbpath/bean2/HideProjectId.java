/*
 * Holds a list of project id strings that starts empty rather than null. The setter swaps the
 * reference and the getter returns it uncopied.
 */
package fm.jihua.kecheng.cbpath.bean2;

import java.util.ArrayList;

public class HideProjectId{
    private ArrayList<String> holdProjectIdList = new ArrayList<>();

    public ArrayList<String> getHoldProjectIdList() {
        return holdProjectIdList;
    }

    public void setHoldProjectIdList(ArrayList<String> holdProjectIdList) {
        this.holdProjectIdList = holdProjectIdList;
    }
}
