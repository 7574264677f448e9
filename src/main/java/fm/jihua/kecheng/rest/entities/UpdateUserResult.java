/*
 * Response returning the updated user as a MySelf profile.
 */
package fm.jihua.kecheng.rest.entities;

import fm.jihua.kecheng.rest.entities.profile.MySelf;

import java.io.Serializable;

public class UpdateUserResult extends BaseResult implements Serializable {

	public MySelf user;
}
