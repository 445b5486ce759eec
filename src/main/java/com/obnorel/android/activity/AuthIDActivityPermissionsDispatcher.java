/*
 * Runs the camera permission flow for AuthIDActivity. If CAMERA is already granted it calls
 * pickFromCamera; otherwise it shows the activity's rationale or asks the system directly with
 * request code 3. The answer comes back through onRequestPermissionsResult. A grant calls
 * pickFromCamera; after a denial, onCameraNeverAskAgain is called when no rationale would be shown
 * any more, and onCameraDenied otherwise.
 */
package com.obnorel.android.activity;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class AuthIDActivityPermissionsDispatcher {
  private static final int REQUEST_PICKFROMCAMERA = 3;

  private static final String[] PERMISSION_PICKFROMCAMERA = new String[] {"android.permission.CAMERA"};

  private AuthIDActivityPermissionsDispatcher() {
  }

  static void pickFromCameraWithPermissionCheck(AuthIDActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_PICKFROMCAMERA)) {
      target.pickFromCamera();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_PICKFROMCAMERA)) {
        target.showRationaleForCamera(new AuthIDActivityPickFromCameraPermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_PICKFROMCAMERA, REQUEST_PICKFROMCAMERA);
      }
    }
  }

  static void onRequestPermissionsResult(AuthIDActivity target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_PICKFROMCAMERA:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.pickFromCamera();
      } else {
        // After a denial, a false rationale check means the system will not prompt for this
        // permission again.
        if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_PICKFROMCAMERA)) {
          target.onCameraNeverAskAgain();
        } else {
          target.onCameraDenied();
        }
      }
      break;
      default:
      break;
    }
  }

  private static final class AuthIDActivityPickFromCameraPermissionRequest implements PermissionRequest {
    /**
     * The activity is held weakly, so an open rationale dialog does not keep it alive. proceed and
     * cancel do nothing once it has been collected.
     */
    private final WeakReference<AuthIDActivity> weakTarget;

    private AuthIDActivityPickFromCameraPermissionRequest(AuthIDActivity target) {
      this.weakTarget = new WeakReference<AuthIDActivity>(target);
    }

    @Override
    public void proceed() {
      AuthIDActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_PICKFROMCAMERA, REQUEST_PICKFROMCAMERA);
    }

    @Override
    public void cancel() {
      AuthIDActivity target = weakTarget.get();
      if (target == null) return;
      target.onCameraDenied();
    }
  }
}
