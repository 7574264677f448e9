package fm.jihua.kecheng.rest.entities;

import java.io.Serializable;

/**
 * Fields every server reply carries. finished is set by the client, not the server: true for a
 * reply that came over the network, false for one read from the local cache before the network
 * answered.
 */
public class BaseResult implements Serializable {

	private static final long serialVersionUID = 1405316232893401632L;

	public boolean success;
	public String error;
	public String notice;
	public boolean finished;

	public BaseResult() {
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "{success=" + success + ", finished=" + finished
				+ (error == null ? "" : ", error=" + error) + (notice == null ? "" : ", notice=" + notice) + "}";
	}
}
