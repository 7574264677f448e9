/*
 * Holds privacy settings as two integers, one for courses and one for posts. clone is a shallow
 * Object.clone, which copies both primitives. equals compares both values.
 */
package fm.jihua.kecheng.rest.entities.profile;

import fm.jihua.common.utils.ObjectUtils;

import java.io.Serializable;

public class Privacy implements Serializable,Cloneable {
	private static final long serialVersionUID = 1641623794089270513L;
	public int courses;
	public int posts;
	@Override
	public Privacy clone(){
        Privacy o = null;
        try{
            // Because the class implements Cloneable, this call does not throw, so the null
            // fallback is not reached.
            o = (Privacy)super.clone();
        }catch(CloneNotSupportedException e){
            e.printStackTrace();
        }
        return o;
    }

    @Override
    public boolean equals(Object o){
        if(!(o instanceof Privacy)){
            return false;
        }
        Privacy privacy = (Privacy)o;
        return ObjectUtils.equalsDeep(privacy.courses,courses)
                && ObjectUtils.equalsDeep(privacy.posts, posts);
    }
}
