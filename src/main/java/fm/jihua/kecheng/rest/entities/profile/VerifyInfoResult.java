package fm.jihua.kecheng.rest.entities.profile;

import fm.jihua.kecheng.rest.entities.BaseResult;

import java.io.Serializable;

/**
 * State of the user's identity verification. verify.status is a bit set (see getStatus); captcha
 * and session_id come along when the school's system asks for a captcha.
 */
public class VerifyInfoResult extends BaseResult {

	private static final long serialVersionUID = -4417893019380155862L;

	public MySelf user;
	public Verify verify;
	public String captcha;
	public String session_id;

	public static class Verify implements Serializable {

		private static final long serialVersionUID = 4990850565584935062L;

		/** Bits: 1 waiting for review, 2 verified, 4 rejected (failure says why), 8 shows the form without its intro. */
		public int status;
		public String failure;
		public VerifyRequest request;

		/**
		 * Whether the given status bit is set.
		 */
		public boolean getStatus(int flag) {
			return (status & flag) != 0;
		}
	}

	public static class VerifyRequest implements Serializable {

		private static final long serialVersionUID = -2304190357062390951L;

		public boolean imported;
		public boolean import_usable;
		public String school_name;
		public String department;
		public String real_name;
		public String student_id;
	}
}
