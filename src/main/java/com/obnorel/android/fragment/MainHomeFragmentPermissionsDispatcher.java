/*
 * Runs the camera pick on a MainHomeFragment only once the CAMERA runtime permission is held,
 * using the PermissionsDispatcher helpers. pickFromCameraWithPermissionCheck either calls
 * pickFromCamera at once, hands the fragment a PermissionRequest for its rationale UI, or asks the
 * system directly. The system's answer reaches onRequestPermissionsResult only if the fragment
 * passes its own callback on. That method then sorts the answer into grant, permanent denial or
 * plain denial.
 */
package com.obnorel.android.fragment;

import android.Manifest;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class MainHomeFragmentPermissionsDispatcher {
    /**
     * Shared by both requestPermissions calls and the switch in onRequestPermissionsResult, so all
     * three must keep the same value.
     */
    private static final int REQUEST_PICKFROMCAMERA = 6;

    private static final String[] PERMISSION_PICKFROMCAMERA = new String[] {Manifest.permission.CAMERA};

    private MainHomeFragmentPermissionsDispatcher() {
    }

    static void pickFromCameraWithPermissionCheck(@NonNull MainHomeFragment target) {
        if (PermissionUtils.hasSelfPermissions(target.requireActivity(), PERMISSION_PICKFROMCAMERA)) {
            target.pickFromCamera();
        } else {
            // True when the user has denied before, so the fragment explains first and later calls
            // proceed or cancel on the request object.
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_PICKFROMCAMERA)) {
                target.showRationaleForCamera(new MainHomeFragmentPickFromCameraPermissionRequest(target));
            } else {
                target.requestPermissions(PERMISSION_PICKFROMCAMERA, REQUEST_PICKFROMCAMERA);
            }
        }
    }

    static void onRequestPermissionsResult(@NonNull MainHomeFragment target, int requestCode,
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_PICKFROMCAMERA:
                // Grant is judged only from grantResults; permissions are not re-checked here.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.pickFromCamera();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target,
                                                                                 PERMISSION_PICKFROMCAMERA)) {
                    target.onCameraNeverAskAgain();
                } else {
                    target.onCameraDenied();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Holds the fragment weakly so a pending rationale dialog does not keep it alive; if it has
     * been collected, proceed and cancel do nothing.
     */
    private static final class MainHomeFragmentPickFromCameraPermissionRequest implements PermissionRequest {
        private final WeakReference<MainHomeFragment> weakTarget;

        private MainHomeFragmentPickFromCameraPermissionRequest(MainHomeFragment target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            MainHomeFragment target = weakTarget.get();
            if (target == null) return;
            target.requestPermissions(PERMISSION_PICKFROMCAMERA, REQUEST_PICKFROMCAMERA);
        }

        @Override
        public void cancel() {
            MainHomeFragment target = weakTarget.get();
            if (target == null) return;
            target.onCameraDenied();
        }
    }
}
