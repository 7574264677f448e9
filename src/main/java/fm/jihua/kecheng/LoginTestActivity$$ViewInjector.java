/*
 * Binds three buttons in LoginTestActivity's layout to its fields and sends their clicks to its
 * onClick. For each id, inject looks up the required view, casts it into the target field and
 * attaches a debouncing click listener. reset sets the three fields back to null.
 */
package fm.jihua.kecheng;

import android.view.View;

import butterknife.ButterKnife;

public class LoginTestActivity$$ViewInjector<T extends LoginTestActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Fails when the id is missing from the layout; the description string names the field and
    // method in that error.
    view = finder.findRequiredView(source, R.id.login, "field 'mLoginBtn' and method 'onClick'");
    target.loginButton = finder.castView(view, R.id.login, "field 'mLoginBtn'");
    // The debouncing listener ignores clicks that arrive right after one already handled, so a
    // quick double tap calls onClick once.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.onClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.contact_service, "field 'mServiceBtn' and method 'onClick'");
    target.serviceButton = finder.castView(view, R.id.contact_service, "field 'mServiceBtn'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.onClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.my_login, "field 'mSelfLogin' and method 'onClick'");
    target.selfLoginButton = finder.castView(view, R.id.my_login, "field 'mSelfLogin'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.onClick(v);
        }
      });
  }

  @Override public void reset(T target) {
    target.loginButton = null;
    target.serviceButton = null;
    target.selfLoginButton = null;
  }
}
