// Stand-in for Google Identity (com.google.android.gms.auth.api.identity): sign-in services are not
// rebuilt. Every sign-in is cancelled and no account is signed in.
package com.google.android.gms.auth.api.identity;

import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.tasks.Task;

public class SignInClient {

    public Task<BeginSignInResult> beginSignIn(BeginSignInRequest request) {
        return Task.canceled();
    }

    public SignInCredential getSignInCredentialFromIntent(Intent data) throws ApiException {
        throw new ApiException(CommonStatusCodes.CANCELED, "sign-in cancelled");
    }
}
