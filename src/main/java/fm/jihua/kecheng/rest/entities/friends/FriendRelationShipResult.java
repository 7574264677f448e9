/*
 * Friend-relationship response extending BaseResult with a has_next flag, the edge_id and
 * latest_guid strings, and separate lists of recommended and requested relationships.
 */
package fm.jihua.kecheng.rest.entities.friends;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import fm.jihua.kecheng.rest.entities.BaseResult;

import java.util.ArrayList;

public class FriendRelationShipResult extends BaseResult {
    private static final long serialVersionUID = 3196547569852253247L;
    
    @Expose
    @SerializedName(value="edge_id")
    private String edgeId;
    @Expose
    @SerializedName(value="has_next")
    private boolean hasNext;
    @Expose
    @SerializedName(value="latest_guid")
    private String latestGuid;

    @Expose
    private ArrayList<FriendRelationShip> recommends = new ArrayList<FriendRelationShip>();

    @Expose
    private ArrayList<FriendRelationShip> requests = new ArrayList<FriendRelationShip>();
    
    /**
     * The getters return these lists directly, so a caller that modifies one changes this result.
     */
    public ArrayList<FriendRelationShip> getRecommends() {
        return recommends;
    }

    public ArrayList<FriendRelationShip> getRequests() {
        return requests;
    }

    public String getEdgeId() {
        return edgeId;
    }

    /**
     * False unless has_next is present and true in the response.
     */
    public boolean isHasNext() {
        return hasNext;
    }

    public String getLatestGuid() {
        return latestGuid;
    }
}
