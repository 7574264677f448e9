/*
 * Collects labels paired with click listeners in insertion order and shows them as a cancelable
 * Android list dialog. Chained addItem calls must come before show, which maps the tapped row back
 * to its label's listener.
 */
package fm.jihua.kecheng.ui.helper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ListDialogBuilder {
    private Context context;
	private String title = "请选择";
	/**
	 * Keyed by label, so adding the same label twice keeps only the later listener, while both
	 * rows still appear and both call it.
	 */
	final HashMap<CharSequence, OnClickListener> listeners;
    private final List<CharSequence> labels;

    public ListDialogBuilder(Context context) {
        this.context = context;
        listeners = new HashMap<CharSequence, DialogInterface.OnClickListener>();
        labels = new ArrayList<CharSequence>();
    }

    public ListDialogBuilder addItem(CharSequence label, OnClickListener listener) {
        listeners.put(label, listener);
        labels.add(label);
        return this;
    }

    /**
     * Resolves the string resource id through the context, then registers it as a text label.
     */
    public ListDialogBuilder addItem(int label, OnClickListener listener) {
        return addItem(context.getString(label), listener);
    }
    
	public void show() {

        final int labelsCount = labels.size();
        // An empty builder shows no dialog at all rather than an empty list.
        if (labelsCount == 0) return;

        final CharSequence[] sequences = new CharSequence[labelsCount];
        for (int i = 0; i < labelsCount; i++) {
            sequences[i] = labels.get(i);
        }
        // Dispatches the click to the listener registered for the chosen label
        final OnClickListener o = new OnClickListener() {
			@Override
            public void onClick(DialogInterface dialog, int which) {
				// The row index selects the label, e.g. which 1 reads sequences[1]; a label with a
				// null listener just lets the dialog close.
				final OnClickListener listener = listeners.get(sequences[which]);
				if(listener != null) {
					listener.onClick(dialog, which);
				}
            }
		};
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setCancelable(true);
		builder.setTitle(title);
		builder.setItems(sequences, o);
		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		
	}

		
}
