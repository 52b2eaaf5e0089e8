// Stand-in for the Facebook SDK (com.facebook): sign-in services are not rebuilt. No Facebook
// screen ever returns a result, so no activity result is handled here.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return (requestCode, resultCode, data) -> false;
        }
    }
}
