package fm.jihua.kecheng.rest.entities.courses;

import fm.jihua.kecheng.entities.course.ImportLoginParam;
import fm.jihua.kecheng.rest.entities.BaseResult;

/**
 * Reply to importing courses from the school's system. On failure code tells why; when the
 * school asks for a captcha, captcha is its image address and session_id must be sent back with
 * the answer. import_form_params, when given, replaces the login form.
 */
public class ImportCoursesResult extends BaseResult {

    private static final long serialVersionUID = -2150264005512740152L;

    public enum ResultCode {
        success,
        needInputCaptcha,
        captchaError,
        loginError,
        connectFailError,
        unknownError
    }

    public Course[] courses;
    public boolean support;
    public boolean precise;
    public String warning;
    public String captcha;
    public String session_id;
    public boolean is_failure_caused_by_server;
    public String code;
    public ImportLoginParam[] import_form_params;

    /**
     * The code the server sent, or unknownError for none or one this client does not know.
     */
    public ResultCode getCode() {
        if (code == null) {
            return success ? ResultCode.success : ResultCode.unknownError;
        }
        for (ResultCode resultCode : ResultCode.values()) {
            if (resultCode.name().equalsIgnoreCase(code)) {
                return resultCode;
            }
        }
        return ResultCode.unknownError;
    }

    public ImportLoginParam[] getImportFormParams() {
        return import_form_params;
    }
}
