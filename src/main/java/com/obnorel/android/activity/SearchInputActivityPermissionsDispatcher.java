/*
 * Guards SearchInputActivity.pickFromCamera with the CAMERA runtime permission.
 * pickFromCameraWithPermissionCheck calls it at once when the permission is held, shows a
 * rationale whose PermissionRequest can ask again or cancel, or asks the system directly. The
 * activity forwards the system's answer to onRequestPermissionsResult, which handles only request
 * code 14 and calls pickFromCamera, onCameraDenied or onCameraNeverAskAgain.
 */
package com.obnorel.android.activity;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class SearchInputActivityPermissionsDispatcher {
  private static final int REQUEST_PICKFROMCAMERA = 14;

  private static final String[] PERMISSION_PICKFROMCAMERA = new String[] {"android.permission.CAMERA"};

  private SearchInputActivityPermissionsDispatcher() {
  }

  static void pickFromCameraWithPermissionCheck(SearchInputActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_PICKFROMCAMERA)) {
      target.pickFromCamera();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_PICKFROMCAMERA)) {
        target.showRationaleForCamera(new SearchInputActivityPickFromCameraPermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_PICKFROMCAMERA, REQUEST_PICKFROMCAMERA);
      }
    }
  }

  static void onRequestPermissionsResult(SearchInputActivity target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_PICKFROMCAMERA:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.pickFromCamera();
        } else {
          // After a denial, a rationale that is no longer due is read as never ask again.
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

  private static final class SearchInputActivityPickFromCameraPermissionRequest implements PermissionRequest {
    /**
     * Held weakly so a rationale dialog left open does not keep a destroyed activity alive;
     * proceed and cancel do nothing once it has been collected.
     */
    private final WeakReference<SearchInputActivity> weakTarget;

    private SearchInputActivityPickFromCameraPermissionRequest(SearchInputActivity target) {
      this.weakTarget = new WeakReference<SearchInputActivity>(target);
    }

    @Override
    public void proceed() {
      SearchInputActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_PICKFROMCAMERA, REQUEST_PICKFROMCAMERA);
    }

    @Override
    public void cancel() {
      SearchInputActivity target = weakTarget.get();
      if (target == null) return;
      target.onCameraDenied();
    }
  }
}
