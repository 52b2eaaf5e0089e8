// Stand-in for Braintree's SDK (com.braintreepayments.api): a billing service is not rebuilt. The
// fragment only carries the host activity and the client token to PayPal's stand-in.
package com.braintreepayments.api;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.braintreepayments.api.exceptions.InvalidArgumentException;

public class BraintreeFragment extends Fragment {

    private FragmentActivity hostActivity;
    private String authorization;

    public static BraintreeFragment newInstance(FragmentActivity activity, String authorization)
            throws InvalidArgumentException {
        if (activity == null) {
            throw new InvalidArgumentException("Activity is null");
        }
        if (TextUtils.isEmpty(authorization)) {
            throw new InvalidArgumentException("Authorization is empty");
        }
        BraintreeFragment fragment = new BraintreeFragment();
        fragment.hostActivity = activity;
        fragment.authorization = authorization;
        return fragment;
    }

    FragmentActivity getHostActivity() {
        return hostActivity;
    }
}
