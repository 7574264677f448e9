/*
 * Builds a titled settings row from a fixed layout and lets XML attributes set its title, its hint
 * and the ids of its inner views. After inflation the title and hint text are applied. The inner
 * parent, title and content views are given the replacement ids the attributes supply.
 */
package fm.jihua.kecheng.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import fm.jihua.kecheng.R;

public class LinearSettingView extends LinearLayout {

    int emptyId = NO_ID;
    String titleText = "";
    String hintText = "";

    public LinearSettingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Styleable entries are read by index 0 to 4. A missing id attribute yields NO_ID and a
        // missing string yields null, which the isEmpty checks below treat as unset.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LinearSetting);
        int parentLayoutId = typedArray.getResourceId(2, emptyId);
        int editResId = typedArray.getResourceId(1, emptyId);
        int titleId = typedArray.getResourceId(3, emptyId);
        titleText = typedArray.getString(4);
        hintText = typedArray.getString(0);
        typedArray.recycle();

        LayoutInflater.from(getContext()).inflate(R.layout.linearsetting, this, true);
        // The title text is set while the view still has R.id.title. Once its id is replaced
        // below, this lookup would no longer find it.
        if (!TextUtils.isEmpty(titleText)) {
            ((TextView) findViewById(R.id.title)).setText(titleText);
        }
        if (emptyId != titleId) {
            findViewById(R.id.title).setId(titleId);
        }
        if (emptyId != parentLayoutId) {
            findViewById(R.id.parent).setId(parentLayoutId);
        }
        if (emptyId != editResId) {
            findViewById(R.id.content).setId(editResId);
        }
        // The content view is looked up by whichever id it now carries, since a replaced id makes
        // R.id.content unfindable.
        if (!TextUtils.isEmpty(hintText)){
            ((TextView) findViewById(emptyId != editResId ? editResId : R.id.content)).setHint(hintText);
        }

    }

}
