/*
 * An auto-complete text field that suggests whole email addresses by keeping what the user typed
 * before "@" and offering a built-in or caller-supplied list of domain suffixes. performFiltering
 * turns the typed text into a suffix prefix for the adapter's filter, EmailAutoCompleteAdapter
 * shows each row as local part plus suffix, and replaceText builds the final text the same way
 * when a row is picked. A focus listener refilters on focus gain and checks the address format on
 * focus loss.
 */
package fm.jihua.kecheng.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import fm.jihua.common.utils.AppLogger;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.ui.helper.Hint;

public class EmailAutoCompleteEditView extends AutoCompleteTextView {
    private String[] emailSuffixes = {"@qq.com","@163.com","@126.com","@gmail.com","@sina.com","@hotmail.com","@yahoo.cn","@sohu.com","@foxmail.com","@139.com","@yeah.net","@vip.qq.com","@vip.sina.com"};
    public EmailAutoCompleteEditView(Context context) {
        super(context);
        initView(context);
    }

    public EmailAutoCompleteEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public EmailAutoCompleteEditView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Replaces the suffix list and adapter; a null or empty array is ignored, so the previous
     * suffixes stay in use.
     */
    public void setAdapterString(String[] items) {
        if(items != null && items.length > 0) {
            emailSuffixes = items;
            setAdapter(new EmailAutoCompleteAdapter(this, getContext(), R.layout.auto_complete_email_item, emailSuffixes));
        }
    }

    private void initView(final Context context)
    {
        ArrayAdapter<String> aad;
        aad = new EmailAutoCompleteAdapter(this, context,R.layout.auto_complete_email_item,emailSuffixes);
        setAdapter(aad);
        // A threshold of 1 lets suggestions appear after the first typed character.
        setThreshold(1);
        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    String text = getText().toString();
                    // Refiltering on focus gain makes the drop-down reappear for text that was
                    // already typed.
                    if (!"".equals(text)) {
                        performFiltering(text, 0);
                    }
                } else {
                    String email = getText().toString();
                    // On focus loss the whole text is checked against a simple address pattern,
                    // and Hint.show displays a message when it does not match, including when the
                    // field is empty.
                    if(email == null || !email.matches("^[a-zA-Z0-9_.]+@[a-zA-Z0-9]+(\\.[a-zA-Z0-9]+)+$")) {
                        Hint.show(context, "邮件地址格式不正确");
                    }
                }
            }
        });
    }

    @Override
    protected void replaceText(CharSequence text) {
        AppLogger.logDebug("EmailAutoCompleteEditView replaceText", text.toString());
        String originText = getText().toString();
        int index = originText.indexOf("@");
        if (index != -1) {
            originText = originText.substring(0, index);
        }
        super.replaceText(originText + text);
    }

    @Override
    protected void performFiltering(CharSequence text, int keyCode) {
        AppLogger.logDebug("EmailAutoCompleteEditView performFiltering", text.toString() + "   " + keyCode);
        String originText = text.toString();
        int index = originText.indexOf("@");
        if (index == -1) {
            if (originText.matches("^[a-zA-Z0-9_]+$")) {
                super.performFiltering("@", keyCode);
            } else {
                dismissDropDown();
            }
        } else {
            originText = originText.substring(index, originText.length());
            super.performFiltering(originText, keyCode);
        }
    }

    /**
     * Holds the field so each row can be rendered from its current text rather than from the
     * suffix alone.
     */
    static class EmailAutoCompleteAdapter extends ArrayAdapter<String> {
        final EmailAutoCompleteEditView editView;

        public EmailAutoCompleteAdapter(EmailAutoCompleteEditView editView, Context context,
                int resource, String[] objects) {
            super(context, resource, objects);
            this.editView = editView;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(getContext());
                convertView = inflater.inflate(R.layout.auto_complete_email_item, null);
            }
            TextView textView = (TextView) convertView
                    .findViewById(R.id.email_auto_complte_item_textview);
            // Rows are rebuilt from the live text on every getView call, so the local part shown
            // always matches what is typed now.
            String text = editView.getText().toString();
            int i = text.indexOf("@");
            if (i != -1) {
                text = text.substring(0, i);
            }
            textView.setText(text + getItem(position));
            AppLogger.logDebug("EmailAutoCompleteEditView", textView.getText().toString());
            return convertView;
        }
    }
}
