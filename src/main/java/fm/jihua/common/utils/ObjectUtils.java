package fm.jihua.common.utils;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

/**
 * Null-safe comparisons. Collections and arrays are compared element by element; sets are compared by their own equality.
 */
public class ObjectUtils {

    private ObjectUtils() {
    }

    public static boolean equalsDeep(Object a, Object b) {
        if (a == b) {
            return true;
        }
        if (a == null || b == null) {
            return false;
        }
        if (a instanceof Object[] && b instanceof Object[]) {
            return Arrays.deepEquals((Object[]) a, (Object[]) b);
        }
        if (a instanceof Collection && b instanceof Collection) {
            Collection<?> ca = (Collection<?>) a;
            Collection<?> cb = (Collection<?>) b;
            if (ca instanceof Set || cb instanceof Set) {
                return ca.equals(cb);
            }
            if (ca.size() != cb.size()) {
                return false;
            }
            Iterator<?> ia = ca.iterator();
            Iterator<?> ib = cb.iterator();
            while (ia.hasNext() && ib.hasNext()) {
                if (!equalsDeep(ia.next(), ib.next())) {
                    return false;
                }
            }
            return true;
        }
        return a.equals(b);
    }
}
