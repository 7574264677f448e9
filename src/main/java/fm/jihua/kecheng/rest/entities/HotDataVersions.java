package fm.jihua.kecheng.rest.entities;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Versions of the hot data sections the client holds. The server only sends sections whose
 * version changed; 0 means "nothing held".
 */
public class HotDataVersions implements Serializable {

    private static final long serialVersionUID = 3617734591092004471L;

    public long config;
    public long banners;
    public long school_plugins;
    public long calendar_plugins;

    public HotDataVersions() {
    }

    /**
     * The versions as request parameters, e.g. "versions[config]" -> "12".
     */
    public Map<String, String> toHash() {
        Map<String, String> hash = new HashMap<String, String>();
        hash.put("versions[config]", String.valueOf(config));
        hash.put("versions[banners]", String.valueOf(banners));
        hash.put("versions[school_plugins]", String.valueOf(school_plugins));
        hash.put("versions[calendar_plugins]", String.valueOf(calendar_plugins));
        return hash;
    }
}
