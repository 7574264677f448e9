/*
 * Abstract item that tracks a like count and whether the user favors it, with like and dislike
 * keeping both values in step.
 */
package fm.jihua.kecheng.rest.entities.interactive;

import java.io.Serializable;

public abstract class FavorableItem implements Serializable {
    
    private static final long serialVersionUID = 1411741989684414727L;
    
    public int favor_count;
    public boolean is_user_favor;
    
    public int getFavorCount() {
        return favor_count;
    }
    
    public boolean isUserFavor() {
        return is_user_favor;
    }
    
    public void updateFavor(boolean favor) {
        if (favor) {
            like();
        } else {
            dislike();
        }
    }
    
    public void like() {
        // Only a change of state touches the count, so repeated calls are counted once.
        if (!is_user_favor) {
            is_user_favor = true;
            favor_count++;
        }
    }
    
    public void dislike() {
        if (is_user_favor) {
            is_user_favor = false;
            favor_count--;
            // Clamps the count at zero: a count of 0 with is_user_favor true ends at 0, not -1.
            if (favor_count < 0) {
                favor_count = 0;
            }
        }
    }
    
    abstract public String getId();

    public enum Favor {

        LIKE,

        NONE

    }
}
