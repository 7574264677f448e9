/*
 * Result type that adds one integer parameter to the fields inherited from BaseResult.
 */
package fm.jihua.kecheng.rest.entities.ad;

import fm.jihua.kecheng.rest.entities.BaseResult;

import java.io.Serializable;

public class JdAdsParams extends BaseResult implements Serializable {
    public int ads_param1;
}
