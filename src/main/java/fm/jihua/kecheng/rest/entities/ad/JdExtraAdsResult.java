/*
 * Response body whose ads arrive as an array of JdAd objects.
 */
package fm.jihua.kecheng.rest.entities.ad;

import fm.jihua.kecheng.rest.entities.BaseResult;

import java.io.Serializable;

public class JdExtraAdsResult extends BaseResult implements Serializable
{

	public JdAd[] ads;

}
