/*
 * Login response carrying the user alongside BaseResult's fields.
 */
package fm.jihua.kecheng.rest.entities;

import fm.jihua.kecheng.rest.entities.profile.User;

import java.io.Serializable;

public class LoginResult extends BaseResult implements Serializable {

    public User user;
}
