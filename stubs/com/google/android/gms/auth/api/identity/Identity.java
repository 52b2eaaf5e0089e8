// Stand-in for Google Identity (com.google.android.gms.auth.api.identity): sign-in services are not
// rebuilt.
package com.google.android.gms.auth.api.identity;

import android.app.Activity;

public final class Identity {

    public static SignInClient getSignInClient(Activity activity) {
        return new SignInClient();
    }
}
