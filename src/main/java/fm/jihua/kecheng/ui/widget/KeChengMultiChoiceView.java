/*
 * A dialog-style panel with a title, a message, a row of check boxes built from a string-array
 * resource, and a confirm button. setItems rebuilds the check boxes from scratch, either stacked
 * in one column or packed into horizontal rows of columnCount boxes. Each box carries its index as
 * a tag so check changes reach OnItemChangedListener by position, and the confirm button calls
 * OnCompletedListener. setItems must be called before setItemChecked, which reads the list it
 * fills.
 */
package fm.jihua.kecheng.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.utils.ImageHlp;

import java.util.ArrayList;
import java.util.List;

public class KeChengMultiChoiceView extends LinearLayout {
    private ShadowTextView button;
    private TextView titleView;
    private TextView messageView;
    private LinearLayout checkBoxContainer;
    private String title;
    private String message;
    private String buttonText;
    private String[] items;
    private boolean[] checkedStates;
    /**
     * Kept in item order, so list positions match item indices and the tags given to each box.
     */
    private List<CheckBox> checkBoxes = new ArrayList<CheckBox>();
    /**
     * Values above 1 switch addCheckBoxes to row-based layout; 1 or less stacks each box on its
     * own line.
     */
    private int columnCount = 1;
    OnCompletedListener completedListener;
    OnItemChangedListener itemChangedListener;
    private View confirmButton;

    public KeChengMultiChoiceView(Context context) {
        super(context);
        initLayout();
    }

    /**
     * findViews must run before setupListeners, which needs the confirm button found in the
     * inflated layout.
     */
    private void initLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.kecheng_multi_choice_view, this);
        findViews();
        setupListeners();
    }

    private void setupListeners() {
        confirmButton.setOnClickListener(onClickListener);
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.confirm:
                    if (completedListener != null) {
                        completedListener.onCompleted();
                    }
                default:
                    break;
            }
        }
    };

    private void findViews() {
        button = (ShadowTextView) findViewById(R.id.button);
        titleView = (TextView) findViewById(R.id.title);
        messageView = (TextView) findViewById(R.id.message);
        checkBoxContainer = (LinearLayout) findViewById(R.id.checkbox_container);
        confirmButton = findViewById(R.id.confirm);
    }

    public void setMessage(int messageRes) {
        setMessage(getContext().getString(messageRes));
    }

    public void setMessage(String message) {
        this.message = message;
        messageView.setText(this.message);
    }

    public void setTitle(int titleRes) {
        setTitle(getContext().getString(titleRes));
    }

    public void setTitle(String title) {
        this.title = title;
        titleView.setText(this.title);
    }

    public void setButtonText(int buttonTextRes) {
        setButtonText(getContext().getString(buttonTextRes));
    }

    public void setButtonText(String newStr) {
        this.buttonText = newStr;
        button.setText(this.buttonText);
    }

    public void setOnCompletedListener(OnCompletedListener listener) {
        this.completedListener = listener;
    }

    public void setItems(int itemsRes, boolean[] checkedStates, OnItemChangedListener listener) {
        setItems(itemsRes, checkedStates, listener, 1);
    }

    /**
     * Clearing both the container and the list before adding keeps the box list and the container
     * contents in step with the new items.
     */
    public void setItems(int itemsRes, boolean[] checkedStates, OnItemChangedListener listener, int columnCount) {
        this.columnCount = columnCount;
        this.itemChangedListener = listener;
        // The states array is held as given, not copied, and only read while the boxes are built.
        this.items = getContext().getResources().getStringArray(itemsRes);
        this.checkedStates = checkedStates;
        checkBoxContainer.removeAllViews();
        checkBoxes.clear();
        addCheckBoxes();
    }

    /**
     * Despite the name, this overload replaces the item-change listener that check boxes report
     * to.
     */
    public void setOnCompletedListener(OnItemChangedListener listener) {
        this.itemChangedListener = listener;
    }

    private void addCheckBoxes() {
        // i counts items and becomes both the index into checkedStates and the tag on each box.
        int i = 0;
        for (String item : items) {
            CheckBox checkBox = new CheckBox(getContext());
            checkBox.setText(item);
            // Missing states are treated as unchecked: a null array, or one shorter than the
            // items, leaves the remaining boxes off.
            checkBox.setChecked(checkedStates != null && i < checkedStates.length ? checkedStates[i] : false);
            checkBox.setButtonDrawable(R.drawable.checkbox_btn_rounded);
            checkBox.setTextColor(getContext().getResources().getColorStateList(R.color.text_black_selector));
            checkBox.setTextSize(18);
            checkBox.setTag(i);
            LinearLayout.LayoutParams lp;
            if (columnCount > 1) {
                // Zero width with weight 1 makes the boxes in a row share its width equally.
                lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
            } else {
                lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            lp.setMargins(0, 0, 0, ImageHlp.dpToPx(getContext(), 10.0));
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // The listener is read when a box changes, not when it is built, so a listener
                    // set later still receives changes.
                    if (itemChangedListener != null) {
                        itemChangedListener.onItemChanged((Integer) compoundButton.getTag(), b);
                    }
                }
            });
            if (columnCount > 1) {
                LinearLayout ll = null;
                // In row mode the container holds only row layouts, so its last child is the row
                // to fill; a full or missing row starts a new one. With 5 items and 2 columns this
                // gives rows of 2, 2 and 1.
                if (checkBoxContainer.getChildCount() > 0) {
                    ll = (LinearLayout) checkBoxContainer.getChildAt(checkBoxContainer.getChildCount() - 1);
                }
                if (ll == null || ll.getChildCount() >= columnCount) {
                    ll = new LinearLayout(getContext());
                    LinearLayout.LayoutParams llLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    ll.setOrientation(HORIZONTAL);
                    checkBoxContainer.addView(ll, llLp);
                }
                ll.addView(checkBox, lp);
            } else {
                checkBoxContainer.addView(checkBox, lp);
            }
            checkBoxes.add(checkBox);
            i += 1;
        }
    }

    public void setItemChecked(int index, boolean checked) {
        // index must lie within the current boxes or get throws; setChecked reports to the item
        // listener only if the state actually changes.
        checkBoxes.get(index).setChecked(checked);
    }

    public interface OnCompletedListener {
        void onCompleted();
    }

    public interface OnItemChangedListener {
        void onItemChanged(int index, boolean checked);
    }
}
