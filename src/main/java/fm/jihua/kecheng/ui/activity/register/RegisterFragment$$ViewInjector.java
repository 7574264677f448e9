package fm.jihua.kecheng.ui.activity.register;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;
import butterknife.internal.DebouncingOnClickListener;

/**
 * Binds the confirm button, agreement views and the school, department and year rows to the
 * fragment. findRequiredView throws if the layout lacks any of these views, so the layout must
 * contain all of them.
 */
public class RegisterFragment$$ViewInjector<T extends RegisterFragment> implements Injector<T>
{
    @Override
    public void inject(final Finder finder, final T registerFragment, final Object o) {
        (registerFragment.confirmButton = finder.<TextView>castView(finder.<View>findRequiredView(o, 2131689879, "field 'mConfirm' and method 'onConfirmClick'"), 2131689879, "field 'mConfirm'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(final View view) {
                registerFragment.onConfirmClick();
            }
        });
        registerFragment.agreementText = finder.<TextView>castView(finder.<View>findRequiredView(o, 2131690761, "field 'agreementTx'"), 2131690761, "field 'agreementTx'");
        registerFragment.agreementLayout = finder.<LinearLayout>castView(finder.<View>findRequiredView(o, 2131690760, "field 'agreementLayout'"), 2131690760, "field 'agreementLayout'");
        finder.<View>findRequiredView(o, 2131690772, "method 'onClickSchool'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(final View view) {
                registerFragment.onClickSchool();
            }
        });
        finder.<View>findRequiredView(o, 2131690773, "method 'OnClickDepartment'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(final View view) {
                registerFragment.OnClickDepartment();
            }
        });
        finder.<View>findRequiredView(o, 2131690608, "method 'onClickYear'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(final View view) {
                registerFragment.onClickYear();
            }
        });
    }
    
    /**
     * Only the field references are cleared. The click listeners stay on the views, which still
     * call the fragment.
     */
    @Override
    public void reset(final T t) {
        t.confirmButton = null;
        t.agreementText = null;
        t.agreementLayout = null;
    }
}
