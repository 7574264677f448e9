/*
 * Registration response whose user is a MySelf profile rather than a User.
 */
package fm.jihua.kecheng.rest.entities;

import fm.jihua.kecheng.rest.entities.profile.MySelf;

import java.io.Serializable;

public class RegisterV3Result extends BaseResult implements Serializable {
	public MySelf user;
}
