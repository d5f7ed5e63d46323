/*
 * Stand-in for RxPermissions2 (com.tbruyelle.rxpermissions2), on RxJava 2: requestEach emits one
 * Permission per name. Names already granted (ContextCompat.checkSelfPermission) are emitted at
 * once; the others are asked for through a headless support fragment (Fragment.requestPermissions)
 * and emitted when the activity delivers the answer, then the Observable completes.
 */
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class RxPermissions {
    private static final String TAG = "RxPermissionsStandIn";

    private final Activity activity;

    /** The activity must be a FragmentActivity (the app passes AppCompatActivity screens). */
    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    public Observable<Permission> requestEach(final String... permissions) {
        return Observable.create(new ObservableOnSubscribe<Permission>() {
            @Override
            public void subscribe(ObservableEmitter<Permission> emitter) {
                List<String> missing = new ArrayList<>();
                for (String name : permissions) {
                    // Each name is only checked with checkSelfPermission; RxPermissions2 also
                    // emits names revoked by device policy as denied without asking, a case this
                    // stub sends on to the dialog instead.
                    if (ContextCompat.checkSelfPermission(activity, name) == PackageManager.PERMISSION_GRANTED) {
                        emitter.onNext(new Permission(name, true, false));
                    } else {
                        missing.add(name);
                    }
                }
                if (missing.isEmpty()) {
                    emitter.onComplete();
                } else {
                    fragment().request(missing.toArray(new String[0]), emitter);
                }
            }
        });
    }

    private RequestFragment fragment() {
        FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
        RequestFragment fragment = (RequestFragment) fm.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new RequestFragment();
            fm.beginTransaction().add(fragment, TAG).commitNowAllowingStateLoss();
        }
        return fragment;
    }

    /** Headless fragment that receives the activity's permission answers. */
    public static class RequestFragment extends Fragment {
        private static final int REQUEST_CODE = 42;
        private final List<Object[]> pending = new ArrayList<>();

        void request(String[] names, ObservableEmitter<Permission> emitter) {
            pending.add(new Object[]{names, emitter});
            requestPermissions(names, REQUEST_CODE);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // Answers go to the oldest pending request in order, whereas RxPermissions2 matches
            // them by permission name; an answer with another request code, or one that arrives
            // with nothing pending, is dropped.
            if (requestCode != REQUEST_CODE || pending.isEmpty()) return;
            Object[] entry = pending.remove(0);
            String[] names = (String[]) entry[0];
            ObservableEmitter<Permission> emitter = (ObservableEmitter<Permission>) entry[1];
            for (String name : names) {
                boolean granted = false;
                for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
                    if (permissions[i].equals(name)) granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
                }
                boolean rationale = !granted && getActivity() != null
                        && ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), name);
                emitter.onNext(new Permission(name, granted, rationale));
            }
            emitter.onComplete();
        }
    }
}
