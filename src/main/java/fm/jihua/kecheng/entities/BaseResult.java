package fm.jihua.kecheng.entities;

import java.io.Serializable;

/**
 * Common answer of the ClassboxService endpoints: success, an error code (e.g. "10016" for an
 * already registered mobile) and a message to show.
 */
public class BaseResult implements Serializable {
    public boolean success;
    public String code;
    public String message;
}
