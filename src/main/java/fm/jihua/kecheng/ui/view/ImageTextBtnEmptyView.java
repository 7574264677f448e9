/*
 * Builds an empty-state panel from an inflated layout holding an image, a text and an action
 * button, and fills each from resource ids or strings. Every constructor calls initView first,
 * which inflates the layout and lets ButterKnife bind the three child views. Only after that may
 * the setters or the XML attribute reading touch those views. Both button-text setters also make
 * the button visible.
 */
package fm.jihua.kecheng.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import fm.jihua.kecheng.R;

public class ImageTextBtnEmptyView extends LinearLayout {
    ImageView imageView;
    TextView textView;
    Button actionBtn;

    /**
     * Layout that initView inflates unless the two-argument constructor replaces it; whichever is
     * used must contain the image, text and action ids.
     */
    private int layoutResId = 2130903487;
    private final int initialId = -1;
    private int imageResId;
    private int textResId;
    private int btnTextResId;
    private int btnIconResId;

    public ImageTextBtnEmptyView(Context context) {
        super(context);
        initView();
    }

    public ImageTextBtnEmptyView(Context context, int layoutResId) {
        super(context);
        // The id has to be stored before initView runs, since inflation reads layoutResId; passing
        // -1 keeps the default layout.
        if(layoutResId != -1) {
            this.layoutResId = layoutResId;
        }
        initView();

    }

    public ImageTextBtnEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
        // The attributes are read after initView because they are applied to the bound views. An
        // attribute missing from the XML yields -1 and leaves that view as the layout inflated it.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.EmptyView);
        imageResId = ta.getResourceId(0, initialId);
        textResId = ta.getResourceId(1, initialId);
        btnTextResId = ta.getResourceId(2, initialId);
        btnIconResId = ta.getResourceId(3, initialId);
        ta.recycle();
        if(imageResId != initialId) imageView.setImageResource(imageResId);
        if(textResId != initialId) textView.setText(textResId);
        if(btnTextResId != initialId) actionBtn.setText(btnTextResId);
        if(btnIconResId != initialId) actionBtn.setCompoundDrawablesWithIntrinsicBounds(btnIconResId, 0, 0, 0);
    }
    void initView() {
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        setLayoutParams(lp);

        inflate(getContext(), layoutResId, this);
        // Binding has to follow inflation so that the injector can find the child ids inside this
        // view.
        ButterKnife.inject(this);

    }

    public void setImage(int imageResId) {
        this.imageResId = imageResId;
        imageView.setImageResource(this.imageResId);
    }

    public void setText(int textResId) {
        this.textResId = textResId;
        textView.setText(this.textResId);
    }
    public void setText(String text) {
        textView.setText(text);
    }
    /**
     * Setting the button text also shows the button, so a layout that hides it at first is
     * revealed without a separate setActionVisibility call.
     */
    public void setBtnText(int textResId) {
        this.btnTextResId = textResId;
        actionBtn.setText(this.btnTextResId);
        actionBtn.setVisibility(VISIBLE);
    }
    public void setBtnText(String text) {
        actionBtn.setText(text);
        actionBtn.setVisibility(VISIBLE);
    }

    public void setAction(OnClickListener listener) {
        actionBtn.setOnClickListener(listener);
    }
    public void setActionVisibility(int visibility) {
        actionBtn.setVisibility(visibility);
    }
}
