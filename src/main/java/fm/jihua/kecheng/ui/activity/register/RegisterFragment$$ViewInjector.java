/*
 * Wires the register screen's views into RegisterFragment. inject looks each view up by id in the
 * given source and stores the confirm button, agreement text and agreement layout in the
 * fragment's fields. It also routes taps on the confirm, school, department and year views to the
 * fragment's handler methods. Every lookup is required, so a layout lacking any of these ids fails
 * at inject time, and the quoted description names the field or method. reset clears only the
 * three stored fields; the click listeners stay on the views.
 */
package fm.jihua.kecheng.ui.activity.register;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;
import butterknife.internal.DebouncingOnClickListener;
import fm.jihua.kecheng.R;

public class RegisterFragment$$ViewInjector<T extends RegisterFragment> implements Injector<T>
{
    @Override
    public void inject(final Finder finder, final T registerFragment, final Object o) {
        (registerFragment.confirmButton = finder.<TextView>castView(finder.<View>findRequiredView(o, R.id.confirm, "field 'mConfirm' and method 'onConfirmClick'"), R.id.confirm, "field 'mConfirm'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(final View view) {
                registerFragment.onConfirmClick();
            }
        });
        registerFragment.agreementText = finder.<TextView>castView(finder.<View>findRequiredView(o, R.id.agreement_tx, "field 'agreementTx'"), R.id.agreement_tx, "field 'agreementTx'");
        registerFragment.agreementLayout = finder.<LinearLayout>castView(finder.<View>findRequiredView(o, R.id.agreement_layout, "field 'agreementLayout'"), R.id.agreement_layout, "field 'agreementLayout'");
        finder.<View>findRequiredView(o, R.id.on_click_school, "method 'onClickSchool'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(final View view) {
                registerFragment.onClickSchool();
            }
        });
        finder.<View>findRequiredView(o, R.id.on_click_department, "method 'OnClickDepartment'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(final View view) {
                registerFragment.OnClickDepartment();
            }
        });
        finder.<View>findRequiredView(o, R.id.on_click_year, "method 'onClickYear'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(final View view) {
                registerFragment.onClickYear();
            }
        });
    }
    
    @Override
    public void reset(final T t) {
        t.confirmButton = null;
        t.agreementText = null;
        t.agreementLayout = null;
    }
}
