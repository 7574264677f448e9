/*
 * A fragment that reports each user-visible-hint change to its registered listeners. Listeners are
 * kept in a HashSet, so adding one twice keeps a single entry and the call order is not fixed.
 */
package fm.jihua.kecheng.ui.fragment;

import java.util.HashSet;
import java.util.Set;

public class NotifyVisibleChangedFragment extends BaseFragment {

    Set<ParentFragmentChangedListener> listeners = new HashSet<ParentFragmentChangedListener>();

    public void addListener(ParentFragmentChangedListener listener) {
        listeners.add(listener);
    }

    public void removeListener(ParentFragmentChangedListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Called after super, so the fragment's own hint is already updated when listeners run.
        for (ParentFragmentChangedListener listener: listeners) {
            listener.onVisibleChanged(isVisibleToUser);
        }
    }

    public interface ParentFragmentChangedListener {
        public void onVisibleChanged(boolean visible);
    }
}
