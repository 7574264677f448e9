/*
 * Copies the required "category" extra from the source into AddFriendsBySnsActivity.category, and
 * throws IllegalStateException when it is absent.
 */
package fm.jihua.kecheng.ui.activity.friend;

import com.f2prateek.dart.Dart;

public class AddFriendsBySnsActivity$$ExtraInjector {
    public static void inject(final Dart.Finder finder, final AddFriendsBySnsActivity target, final Object source) {
        Object extraValue;
        extraValue = finder.getExtra(source, "category");
        if (extraValue != null) {
            // The value is cast to Integer and unboxed into the int field, so the caller must
            // store it as an Integer.
            target.category = (java.lang.Integer)
                    extraValue;
        } else {
            throw new IllegalStateException(
                    "Required extra with key 'category' for field 'mCategroy' was not found. If this extra is optional add '@Optional' annotation.");
        }
    }
}
