/*
 * Gson-mapped pair naming a monitored item, where the JSON keys original_type and original_id fill
 * originalType and id.
 */
package fm.jihua.kecheng.rest.entities.ad;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Monitor implements Serializable
{

	@SerializedName(value = "original_type")
	public String originalType;
	@SerializedName(value = "original_id")
	public String id;

	public Monitor(String originalType, String id)
	{
		super();
		this.originalType = originalType;
		this.id = id;
	}
}
