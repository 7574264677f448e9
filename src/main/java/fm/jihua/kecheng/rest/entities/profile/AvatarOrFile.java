package fm.jihua.kecheng.rest.entities.profile;

/**
 * An avatar to upload: either one already on the server (id) or a local file (name and path).
 */
public class AvatarOrFile {

	public String id;
	public String name;
	public String path;

	public AvatarOrFile(String name, String path) {
		this.name = name;
		this.path = path;
	}

	public boolean isFile() {
		return path != null;
	}
}
