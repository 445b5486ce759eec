/*
 * Handles the camera permission for CompleteUserInfoActivity. It checks the permission, then
 * either shows a rationale or requests it under code 5. The result is routed to pickFromCamera,
 * onCameraDenied or onCameraNeverAskAgain.
 */
package com.obnorel.android.activity;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class CompleteUserInfoActivityPermissionsDispatcher {
  private static final int REQUEST_PICKFROMCAMERA = 5;

  private static final String[] PERMISSION_PICKFROMCAMERA = new String[] {"android.permission.CAMERA"};

  private CompleteUserInfoActivityPermissionsDispatcher() {
  }

  /**
   * With the permission granted, the camera opens at once. If a rationale is due, the activity
   * gets a request object; otherwise the system is asked directly.
   */
  static void pickFromCameraWithPermissionCheck(CompleteUserInfoActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_PICKFROMCAMERA)) {
      target.pickFromCamera();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_PICKFROMCAMERA)) {
        target.showRationaleForCamera(new CompleteUserInfoActivityPickFromCameraPermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_PICKFROMCAMERA, REQUEST_PICKFROMCAMERA);
      }
    }
  }

  static void onRequestPermissionsResult(CompleteUserInfoActivity target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_PICKFROMCAMERA:
      // After a refusal, a rationale flag that is no longer set is read as never-ask-again.
      // Request codes other than 5 are ignored.
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.pickFromCamera();
      } else {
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

  /**
   * Holds the activity weakly, so a pending rationale dialog does not keep it alive. Both methods
   * do nothing once it is gone.
   */
  private static final class CompleteUserInfoActivityPickFromCameraPermissionRequest implements PermissionRequest {
    private final WeakReference<CompleteUserInfoActivity> weakTarget;

    private CompleteUserInfoActivityPickFromCameraPermissionRequest(CompleteUserInfoActivity target) {
      this.weakTarget = new WeakReference<>(target);
    }

    @Override
    public void proceed() {
      CompleteUserInfoActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_PICKFROMCAMERA, REQUEST_PICKFROMCAMERA);
    }

    @Override
    public void cancel() {
      CompleteUserInfoActivity target = weakTarget.get();
      if (target == null) return;
      target.onCameraDenied();
    }
  }
}
