/*
 * Wraps WebViewActivity's pickFromCamera in a camera-permission check. If the permission is
 * already granted, pickFromCamera runs at once. Otherwise the code either shows the activity's
 * rationale or asks the system for the permission. The activity must forward its permission result
 * to onRequestPermissionsResult, which uses the request code to send a grant or denial back to the
 * activity's handlers.
 */
package com.obnorel.android.activity.web;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class WebViewActivityPermissionsDispatcher {
  private static final String[] PERMISSION_PICKFROMCAMERA = {"android.permission.CAMERA"};

  /**
   * This request code links the system's result callback to the camera request. The direct
   * request, the rationale's proceed and the result switch must all use this same value.
   */
  private static final int REQUEST_PICKFROMCAMERA = 15;

  private WebViewActivityPermissionsDispatcher() {
  }

  static void pickFromCameraWithPermissionCheck(WebViewActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_PICKFROMCAMERA)) {
      target.pickFromCamera();
    } else {
      // A rationale is shown only when the system reports an earlier denial without
      // never-ask-again. The request object passed to it then either asks again or reports a
      // denial.
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_PICKFROMCAMERA)) {
        target.showRationaleForCamera(new WebViewActivityPickFromCameraPermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_PICKFROMCAMERA, REQUEST_PICKFROMCAMERA);
      }
    }
  }

  static void onRequestPermissionsResult(WebViewActivity target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_PICKFROMCAMERA:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.pickFromCamera();
        } else {
          // After a denial, no rationale being due means further prompts are suppressed, so that
          // case gets its own callback.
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

  private static final class WebViewActivityPickFromCameraPermissionRequest implements PermissionRequest {
    /**
     * A weak reference keeps a pending rationale from holding a destroyed activity in memory. Each
     * method does nothing once the activity has been collected.
     */
    private final WeakReference<WebViewActivity> weakTarget;

    private WebViewActivityPickFromCameraPermissionRequest(WebViewActivity target) {
      this.weakTarget = new WeakReference<WebViewActivity>(target);
    }

    @Override
    public void proceed() {
      WebViewActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_PICKFROMCAMERA, REQUEST_PICKFROMCAMERA);
    }

    @Override
    public void cancel() {
      WebViewActivity target = weakTarget.get();
      if (target == null) return;
      target.onCameraDenied();
    }
  }
}
