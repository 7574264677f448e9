/*
 * Adapts a map from group names to lists of items, and subclasses only build the header and item
 * views. A group position indexes the map's key set in iteration order, so positions match only
 * while that order stays the same. setGroups replaces the map and notifies observers, which makes
 * an attached GroupedLinearListView rebuild.
 */
package fm.jihua.kecheng.ui.widget.linearlistview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;
import java.util.Map;

public abstract class GroupedListMapAdapter<T> extends GroupedListAdapter {
    private Map<String, List<T>> groups;

    public GroupedListMapAdapter(Context ctx) {
        super(ctx);
    }

    /**
     * The map is held by reference, so edits to it appear in the list only after notifyChanged or
     * another setGroups.
     */
    public void setGroups(Map<String, List<T>> groups) {
        this.groups = groups;
        notifyChanged();
    }

    @Override
    public int getGroupCount() {
        return groups != null ? groups.size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        if (groups != null) {
            // Every lookup copies the key set into an array, so a full rebuild repeats this copy
            // once per group and once per child.
            Object[] keys = groups.keySet().toArray();
            if (groupPosition < keys.length) {
                String key = keys[groupPosition].toString();
                List<T> _child = groups.get(key);
                if (_child != null)
                    return _child.size();
            }
        }
        return 0;
    }

    /**
     * Returns the key as a String, or the Integer 0 when groups is null or the position is out of
     * range; getGroupView's instanceof check turns that 0 into a null header.
     */
    public Object getGroup(int groupPosition) {
        if (groups != null) {
            Object[] keys = groups.keySet().toArray();
            if (groupPosition < keys.length) {
                return keys[groupPosition].toString();
            }
        }
        return 0;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        if (groups != null) {
            Object[] keys = groups.keySet().toArray();
            if (groupPosition < keys.length) {
                String key = keys[groupPosition].toString();
                List<T> _child = groups.get(key);
                if (_child != null && childPosition < _child.size()) {
                    return _child.get(childPosition);
                }
            }
        }
        return null;
    }
    /**
     * Typed form of getChild: it returns null for a missing group, a null list or an out-of-range
     * child.
     */
    public T getChildItem(int groupPosition, int childPosition) {
        if (groups != null) {
            Object[] keys = groups.keySet().toArray();
            if (groupPosition < keys.length) {
                String key = keys[groupPosition].toString();
                List<T> _child = groups.get(key);
                if (_child != null && childPosition < _child.size()) {
                    return _child.get(childPosition);
                }
            }
        }
        return null;
    }



    @Override
    public View getGroupView(int groupPosition, ViewGroup parent) {
        Object o = getGroup(groupPosition);
        if (o != null && o instanceof String) {
            return createGroupView(parent, (String) o, groupPosition);
        } else {
            return null;
        }
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, ViewGroup parent) {
        // A missing or null item yields a null view instead of a call to createChildView.
        T o = getChildItem(groupPosition, childPosition);
        if (o != null) {
            return createChildView(parent, o);
        } else {
            return null;
        }
    }

    public abstract View createChildView(ViewGroup parent, T obj);

    /**
     * pos is the group position in key-set iteration order.
     */
    public abstract View createGroupView(ViewGroup parent, String name, int pos);


}
