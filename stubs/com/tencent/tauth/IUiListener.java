// Stand-in for the QQ Connect SDK's IUiListener (com.tencent.tauth), which no public registry
// serves: the callback that login and share requests report to.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
