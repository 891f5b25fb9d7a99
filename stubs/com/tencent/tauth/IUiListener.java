// Stand-in for the Tencent QQ share SDK, which no registry serves: the listener that hears how a
// share ended.
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object o);

    void onError(UiError uiError);

    void onCancel();
}
