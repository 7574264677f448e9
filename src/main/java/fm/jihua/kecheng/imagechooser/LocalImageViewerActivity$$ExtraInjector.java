/*
 * Copies the required "files" and "index" extras from source into the activity's fields, and
 * throws IllegalStateException naming the missing key if either is absent.
 */
package fm.jihua.kecheng.imagechooser;

import com.f2prateek.dart.Dart;

import java.util.ArrayList;

// Found by Dart through its class name
public class LocalImageViewerActivity$$ExtraInjector {

    public static void inject(Dart.Finder finder, LocalImageViewerActivity localImageViewerActivity, Object source) {
        Object obj = finder.getExtra(source, "files");
        if (obj == null) {
            throw new IllegalStateException("Required extra with key 'files' for field 'mFilesArrayList' was not found. If this extra is optional add '@Optional' annotation.");
        }
        localImageViewerActivity.mFilesArrayList = (ArrayList)obj;
        obj = finder.getExtra(source, "index");
        if (obj == null) {
            throw new IllegalStateException("Required extra with key 'index' for field 'mCurrentIndex' was not found. If this extra is optional add '@Optional' annotation.");
        }
        // The extra must be an Integer, because unboxing a value of another type fails with
        // ClassCastException.
        localImageViewerActivity.mCurrentIndex = ((Integer)obj).intValue();
    }
}
