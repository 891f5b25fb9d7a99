// Stand-in for the Tencent QQ share SDK, which no registry serves. QQ is not on this machine, so
// every share fails: shareToQQ answers the listener's onError and never reports a completed share.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Tencent {

    private Tencent() {
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        listener.onError(new UiError(-1, "QQ is not installed", null));
    }
}
