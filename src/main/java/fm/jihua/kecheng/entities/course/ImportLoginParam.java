/*
 * Holds one login field read from JSON through Gson's exposed fields, plus a value entered
 * locally; getText shows the placeholder when it is non-empty and the text otherwise.
 */
package fm.jihua.kecheng.entities.course;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;

public class ImportLoginParam {
    @Expose
    private String key;
    @Expose
    private String text;
    @Expose
    private String placeholder;
    @Expose
    private ImportLoginParamOption[] options;
    private String value;

    public ImportLoginParam() {
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getText() {
        return TextUtils.isEmpty(placeholder) ? text : placeholder;
    }


    public ImportLoginParamOption[] getOptions() {
        return options;
    }

    /**
     * Stores into placeholder, which getText prefers over text whenever it is non-empty.
     */
    public void setText(String text) {
        this.placeholder = text;
    }

    public void setOptions(ImportLoginParamOption[] options) {
        this.options = options;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getValue() {
        // Prefer the value of a matching option, otherwise fall back to the raw value.
		if (options != null)
			for (ImportLoginParamOption option: options)
				if (option.getValue().equals(value))
					return option.getValue();
		return value;
    }
}
