package fm.jihua.kecheng.rest.entities;

/**
 * Contract for entities that can be looked up by a single string key.
 */
public interface PrimaryKeyProvider {

	/**
	 * 返回操作该所需要的primary key
	 * @return 对应的primary key
	 */
	String getPrimaryKey();
}
