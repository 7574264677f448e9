package fm.jihua.kecheng.ui.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A plain search box for an action bar: an edit field and, when enabled, a submit button. Text
 * changes and submits go to the OnQueryTextListener, as with the platform SearchView.
 */
public class SimpleSearchView extends LinearLayout {
    private EditText queryText;
    private TextView submitButton;
    private OnQueryTextListener listener;

    public interface OnQueryTextListener {
        boolean onQueryTextSubmit(String query);

        boolean onQueryTextChange(String newText);
    }

    public SimpleSearchView(Context context) {
        this(context, null);
    }

    public SimpleSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        queryText = new EditText(context);
        queryText.setSingleLine(true);
        queryText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        addView(queryText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        submitButton = new TextView(context);
        submitButton.setText("搜索");
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        submitButton.setPadding(padding, padding, padding, padding);
        submitButton.setVisibility(GONE);
        addView(submitButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        queryText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (listener != null) {
                    listener.onQueryTextChange(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        queryText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                    submit();
                }
                return true;
            }
        });
        submitButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                submit();
            }
        });
    }

    private void submit() {
        if (listener != null) {
            listener.onQueryTextSubmit(queryText.getText().toString());
        }
    }

    public void setOnQueryTextListener(OnQueryTextListener listener) {
        this.listener = listener;
    }

    public void setSubmitButtonEnabled(boolean enabled) {
        submitButton.setVisibility(enabled ? VISIBLE : GONE);
    }

    public CharSequence getQuery() {
        return queryText.getText();
    }

    public void setText(CharSequence text) {
        queryText.setText(text);
        queryText.setSelection(queryText.getText().length());
    }
}
