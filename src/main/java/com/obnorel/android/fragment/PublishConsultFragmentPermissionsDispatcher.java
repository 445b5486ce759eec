/*
 * Routes PublishConsultFragment's three image-picking actions through a runtime permission check,
 * each with its own permission set and request code. A *WithPermissionCheck method runs the action
 * at once if every permission in its set is held. Otherwise it either hands the fragment a
 * PermissionRequest so the fragment can show a rationale, or asks the system directly. The
 * fragment must forward its permission results to onRequestPermissionsResult, which maps the
 * request code back to the action and then runs it or reports a denial or a never-ask-again state.
 * Rationale requests hold the fragment weakly, so they do nothing once it has been collected.
 */
package com.obnorel.android.fragment;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

/**
 * Static-only holder; the private constructor stops it from being instantiated.
 */
final class PublishConsultFragmentPermissionsDispatcher {

  private static final String[] PERMISSION_GOADDIMAGE =
    new String[] {
      "android.permission.READ_EXTERNAL_STORAGE"
    };

  /**
   * Request codes 4, 5 and 6 must stay distinct, because onRequestPermissionsResult tells the
   * three flows apart only by this number.
   */
  private static final int REQUEST_GOADDIMAGE = 4;

  private static final String[] PERMISSION_GOADDIMAGEMEDIA =
      new String[] {
        "android.permission.READ_MEDIA_IMAGES"
      };

  private static final int REQUEST_GOADDIMAGEMEDIA = 5;

  /**
   * Both permissions must be granted for this flow, since hasSelfPermissions and verifyPermissions
   * pass only when every entry is granted.
   */
  private static final String[] PERMISSION_GOADDIMAGEUPSIDEDOWNCAKE =
          new String[] {
                  "android.permission.READ_MEDIA_VISUAL_USER_SELECTED",
                  "android.permission.READ_MEDIA_IMAGES"
          };

  private static final int REQUEST_GOADDIMAGEUPSIDEDOWNCAKE = 6;

  private PublishConsultFragmentPermissionsDispatcher() {
  }

  /**
   * Held permissions run the action now. If a rationale is wanted, the fragment gets a request
   * object whose proceed asks again with code 6. Otherwise the system is asked directly with code
   * 6.
   */
  static void goAddImageUpsideDownCakeWithPermissionCheck(@NonNull PublishConsultFragment target) {
    if (PermissionUtils.hasSelfPermissions(target.requireActivity(), PERMISSION_GOADDIMAGEUPSIDEDOWNCAKE)) {
      target.goAddImageUpsideDownCake();
    } else {
      // The rationale flag is true after an earlier denial that did not set never-ask-again; the
      // fragment then decides whether to continue.
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_GOADDIMAGEUPSIDEDOWNCAKE)) {
        target.showRationaleForReadStorageUpsideDownCake(new PublishConsultFragmentGoAddImageUpsideDownCakePermissionRequest(target));
      } else {
        target.requestPermissions(PERMISSION_GOADDIMAGEUPSIDEDOWNCAKE, REQUEST_GOADDIMAGEUPSIDEDOWNCAKE);
      }
    }
  }

  static void goAddImageMediaWithPermissionCheck(@NonNull PublishConsultFragment target) {
    if (PermissionUtils.hasSelfPermissions(target.requireActivity(), PERMISSION_GOADDIMAGEMEDIA)) {
      target.goAddImageMedia();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_GOADDIMAGEMEDIA)) {
        target.showRationaleForReadStorageMedia(new PublishConsultFragmentGoAddImageMediaPermissionRequest(target));
      } else {
        target.requestPermissions(PERMISSION_GOADDIMAGEMEDIA, REQUEST_GOADDIMAGEMEDIA);
      }
    }
  }

  static void goAddImageWithPermissionCheck(@NonNull PublishConsultFragment target) {
    if (PermissionUtils.hasSelfPermissions(target.requireActivity(), PERMISSION_GOADDIMAGE)) {
      target.goAddImage();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_GOADDIMAGE)) {
        target.showRationaleForReadStorage(new PublishConsultFragmentGoAddImagePermissionRequest(target));
      } else {
        target.requestPermissions(PERMISSION_GOADDIMAGE, REQUEST_GOADDIMAGE);
      }
    }
  }

  /**
   * Only grantResults is read, and the permission names are taken again from the request code. An
   * empty grantResults array, as when a request is interrupted, fails verifyPermissions and falls
   * to the denial branches. Unknown codes are ignored.
   */
  static void onRequestPermissionsResult(@NonNull PublishConsultFragment target, int requestCode,
      @NonNull int[] grantResults) {
    switch (requestCode) {
      case REQUEST_GOADDIMAGEUPSIDEDOWNCAKE:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.goAddImageUpsideDownCake();
        } else {
          // After a denial, a false rationale flag means asking again will not show the system
          // dialog, so the fragment gets the never-ask-again callback instead of the plain denial.
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_GOADDIMAGEUPSIDEDOWNCAKE)) {
            target.onCameraNeverAskAgainUpsideDownCake();
          } else {
            target.onCameraDeniedUpsideDownCake();
          }
        }
        break;
      case REQUEST_GOADDIMAGEMEDIA:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.goAddImageMedia();
        } else {
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_GOADDIMAGEMEDIA)) {
            target.onCameraNeverAskAgainMedia();
          } else {
            target.onCameraDeniedMedia();
          }
        }
        break;
      case REQUEST_GOADDIMAGE:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.goAddImage();
        } else {
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_GOADDIMAGE)) {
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
   * Handed to the fragment's rationale callback. proceed asks again with the same code so the
   * answer still routes through onRequestPermissionsResult, and cancel reports a plain denial.
   */
  private static final class PublishConsultFragmentGoAddImageUpsideDownCakePermissionRequest implements PermissionRequest {
    /**
     * A weak reference, so a rationale dialog that outlives the fragment does not keep it in
     * memory.
     */
    private final WeakReference<PublishConsultFragment> weakTarget;

    private PublishConsultFragmentGoAddImageUpsideDownCakePermissionRequest(PublishConsultFragment target) {
      this.weakTarget = new WeakReference<>(target);
    }

    @Override
    public void proceed() {
      PublishConsultFragment target = weakTarget.get();
      // Fragment already collected: there is nothing to request or report.
      if (target == null) return;
      target.requestPermissions(PERMISSION_GOADDIMAGEUPSIDEDOWNCAKE, REQUEST_GOADDIMAGEUPSIDEDOWNCAKE);
    }

    @Override
    public void cancel() {
      PublishConsultFragment target = weakTarget.get();
      if (target == null) return;
      target.onCameraDeniedUpsideDownCake();
    }
  }

  private static final class PublishConsultFragmentGoAddImageMediaPermissionRequest implements PermissionRequest {
    private final WeakReference<PublishConsultFragment> weakTarget;

    private PublishConsultFragmentGoAddImageMediaPermissionRequest(PublishConsultFragment target) {
      this.weakTarget = new WeakReference<>(target);
    }

    @Override
    public void proceed() {
      PublishConsultFragment target = weakTarget.get();
      if (target == null) return;
      target.requestPermissions(PERMISSION_GOADDIMAGEMEDIA, REQUEST_GOADDIMAGEMEDIA);
    }

    @Override
    public void cancel() {
      PublishConsultFragment target = weakTarget.get();
      if (target == null) return;
      target.onCameraDeniedMedia();
    }
  }

  private static final class PublishConsultFragmentGoAddImagePermissionRequest implements PermissionRequest {
    private final WeakReference<PublishConsultFragment> weakTarget;

    private PublishConsultFragmentGoAddImagePermissionRequest(PublishConsultFragment target) {
      this.weakTarget = new WeakReference<>(target);
    }

    @Override
    public void proceed() {
      PublishConsultFragment target = weakTarget.get();
      if (target == null) return;
      target.requestPermissions(PERMISSION_GOADDIMAGE, REQUEST_GOADDIMAGE);
    }

    @Override
    public void cancel() {
      PublishConsultFragment target = weakTarget.get();
      if (target == null) return;
      target.onCameraDenied();
    }
  }
}
