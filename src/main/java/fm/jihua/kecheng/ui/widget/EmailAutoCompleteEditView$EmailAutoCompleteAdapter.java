package fm.jihua.kecheng.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import fm.jihua.common.utils.AppLogger;
import fm.jihua.kecheng.R;

/**
 * Each row shows the field's text before "@" joined to one suffix, so the list previews full
 * addresses.
 */
class EmailAutoCompleteEditView$EmailAutoCompleteAdapter extends ArrayAdapter<String> {
    final EmailAutoCompleteEditView editView;

    public EmailAutoCompleteEditView$EmailAutoCompleteAdapter(EmailAutoCompleteEditView editView, Context context,
            int resource, String[] objects) {
        super(context, resource, objects);
        this.editView = editView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            // A row is inflated only when no recycled view is passed in.
            convertView = inflater.inflate(R.layout.auto_complete_email_item, null);
        }
        TextView textView = (TextView) convertView
                .findViewById(R.id.email_auto_complte_item_textview);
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
