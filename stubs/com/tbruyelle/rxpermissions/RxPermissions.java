// Stand-in for RxPermissions (com.tbruyelle.rxpermissions, RxJava 1 version), not served here. It
// asks for the permissions that are not granted yet through a headless fragment of the activity
// and emits the answers, one per permission in the order asked; request() folds them into one
// boolean that is true when all were granted. Call it on the main thread.
package com.tbruyelle.rxpermissions;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.subjects.PublishSubject;

public class RxPermissions {

    private static final String TAG = "RxPermissions";
    private static final int REQUEST_CODE = 42;

    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    /**
     * Given no permissions, requestEach here emits nothing and this emits true, whereas
     * RxPermissions throws IllegalArgumentException when either method is called with none.
     */
    public Observable<Boolean> request(String... permissions) {
        return requestEach(permissions).toList().map(results -> {
            for (Permission permission : results) {
                if (!permission.granted) {
                    return false;
                }
            }
            return true;
        });
    }

    public Observable<Permission> requestEach(String... permissions) {
        return Observable.defer(() -> {
            List<String> missing = new ArrayList<>();
            for (String permission : permissions) {
                if (!isGranted(permission)) {
                    missing.add(permission);
                }
            }
            if (missing.isEmpty()) {
                return Observable.from(permissions).map(name -> new Permission(name, true));
            }
            return requestFragment().ask(missing.toArray(new String[0])).map(answered -> {
                List<Permission> all = new ArrayList<>();
                for (String permission : permissions) {
                    boolean granted = !missing.contains(permission) || answered.contains(permission);
                    all.add(new Permission(permission, granted));
                }
                return all;
            }).flatMap(Observable::from);
        });
    }

    private boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    private RequestFragment requestFragment() {
        FragmentManager manager = ((FragmentActivity) activity).getSupportFragmentManager();
        RequestFragment fragment = (RequestFragment) manager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new RequestFragment();
            manager.beginTransaction().add(fragment, TAG).commitNow();
        }
        return fragment;
    }

    /** Headless fragment that receives the permission answers. */
    public static class RequestFragment extends Fragment {

        private PublishSubject<List<String>> answer;

        /**
         * Each call replaces the pending subject, so an earlier request still waiting for its
         * answer never emits; RxPermissions keeps one subject per permission and lets overlapping
         * requests share the answer.
         */
        Observable<List<String>> ask(String[] permissions) {
            answer = PublishSubject.create();
            requestPermissions(permissions, REQUEST_CODE);
            return answer;
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                               @NonNull int[] grantResults) {
            if (requestCode != REQUEST_CODE || answer == null) {
                return;
            }
            List<String> granted = new ArrayList<>();
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    granted.add(permissions[i]);
                }
            }
            PublishSubject<List<String>> subject = answer;
            answer = null;
            subject.onNext(granted);
            subject.onCompleted();
        }
    }
}
