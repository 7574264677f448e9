/*
 * Registration response with the new user, a token, string config parameters, the active semester
 * id, a school time-slot value and import login parameters.
 */
package fm.jihua.kecheng.rest.entities;

import fm.jihua.kecheng.entities.course.ImportLoginParam;
import fm.jihua.kecheng.rest.entities.profile.User;

import java.io.Serializable;
import java.util.Map;

public class RegistResult extends BaseResult implements Serializable {
	
	private static final long serialVersionUID = 1603222946127454710L;
	
	public User user;
	public String kecheng_token;
	public Map<String, String> config_params;
	public int active_semester_id;
    public int school_time_slot;
    public ImportLoginParam[] import_login_params;
}
