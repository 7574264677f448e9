/*
 * Serializable wrapper that carries a list of Monitor entries in originals.
 */
package fm.jihua.kecheng.rest.entities.ad;

import java.io.Serializable;
import java.util.List;

public class MonitorCollection implements Serializable
{

	public List<Monitor> originals;
}
