/*
 * Gates the fragment's camera action behind the CAMERA runtime permission.
 * showCameraActionWithPermissionCheck runs the action at once when the permission is granted.
 * Otherwise it either hands a PermissionRequest to the fragment's rationale UI or asks the system
 * directly. The fragment must forward its permission results to onRequestPermissionsResult, which
 * maps them to the action, a denial callback or a never-ask-again callback.
 */
package com.obnorel.android.activity.imageselector;

import androidx.fragment.app.FragmentActivity;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class MultiImageSelectorFragmentPermissionsDispatcher {
    /**
     * Request code shared by the direct request and proceed(); results that arrive under any other
     * code are ignored.
     */
    private static final int REQUEST_SHOWCAMERAACTION = 3;
    private static final String[] PERMISSION_SHOWCAMERAACTION = new String[] {"android.permission.CAMERA"};
    
    private MultiImageSelectorFragmentPermissionsDispatcher() {
    }
    
    static void showCameraActionWithPermissionCheck(MultiImageSelectorFragment target) {
        FragmentActivity activity = target.requireActivity();
        if (PermissionUtils.hasSelfPermissions(activity, PERMISSION_SHOWCAMERAACTION)) {
            target.showCameraAction();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SHOWCAMERAACTION)) {
            target.showRationaleForCamera(new MultiImageSelectorFragmentShowCameraActionPermissionRequest(target));
        } else {
            target.requestPermissions(PERMISSION_SHOWCAMERAACTION, REQUEST_SHOWCAMERAACTION);
        }
    }
    
    static void onRequestPermissionsResult(MultiImageSelectorFragment target, int requestCode,
                                           int[] grantResults) {
        switch (requestCode) {
            case REQUEST_SHOWCAMERAACTION:
            if (PermissionUtils.verifyPermissions(grantResults)) {
                target.showCameraAction();
            } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SHOWCAMERAACTION)) {
                target.onCameraNeverAskAgain();
            } else {
                target.onCameraDenied();
            }
            break;
            default:
            break;
        }
    }
    
    private static final class MultiImageSelectorFragmentShowCameraActionPermissionRequest implements PermissionRequest {
        /**
         * Weak reference so that a pending rationale does not keep the fragment alive; proceed and
         * cancel silently do nothing once the fragment has been collected.
         */
        private final WeakReference<MultiImageSelectorFragment> weakTarget;
        
        private MultiImageSelectorFragmentShowCameraActionPermissionRequest(MultiImageSelectorFragment target) {
            this.weakTarget = new WeakReference<>(target);
        }
        
        @Override
        public void proceed() {
            MultiImageSelectorFragment target = weakTarget.get();
            if (target == null) return;
            // Re-issues the same request so that the outcome comes back through
            // onRequestPermissionsResult under code 3.
            target.requestPermissions(PERMISSION_SHOWCAMERAACTION, REQUEST_SHOWCAMERAACTION);
        }
        
        @Override
        public void cancel() {
            MultiImageSelectorFragment target = weakTarget.get();
            if (target == null) return;
            target.onCameraDenied();
        }
    }
}
