// Stand-in for React Native's ActivityEventListener (com.facebook.react.bridge, RN 0.63), not served
// here: the real AAR needs Android-only native libraries.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Intent;

public interface ActivityEventListener {

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onNewIntent(Intent intent);
}
