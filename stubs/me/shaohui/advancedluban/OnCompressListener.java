// Stand-in for Advanced Luban's OnCompressListener (me.shaohui.advancedluban), which no public
// registry serves: told when an image compression starts, succeeds (with the new file) or fails.
package me.shaohui.advancedluban;

import java.io.File;

public interface OnCompressListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
