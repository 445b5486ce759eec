/*
 * Runs each image-picking permission flow for the activity: check whether the permissions are
 * held, otherwise show a rationale or request them, then route the system's answer back to the
 * activity. Each of the three permission sets has its own request code, and
 * onRequestPermissionsResult uses that code to choose between the picker, the "never ask again"
 * handler and the denied handler. The rationale step gets a PermissionRequest object whose proceed
 * re-requests with the same set and code, and whose cancel reports a denial.
 */
package com.obnorel.android.activity.reward;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class AnswerRewardActivityPermissionsDispatcher {
    /**
     * Permission set for devices below API 33, paired with request code 0.
     */
    private static final String[] PERMISSION_GOADDIMAGE = {"android.permission.READ_EXTERNAL_STORAGE"};

    private static final int REQUEST_GOADDIMAGE = 0;

    /**
     * Permission set for API 33, paired with request code 1.
     */
    private static final String[] PERMISSION_GOADDIMAGEMEDIA = {"android.permission.READ_MEDIA_IMAGES"};

    private static final int REQUEST_GOADDIMAGEMEDIA = 1;

    /**
     * Both permissions must be granted for the API 34 path, paired with request code 2.
     */
    private static final String[] PERMISSION_GOADDIMAGEUPSIDEDOWNCAKE = {"android.permission.READ_MEDIA_VISUAL_USER_SELECTED", "android.permission.READ_MEDIA_IMAGES"};

    private static final int REQUEST_GOADDIMAGEUPSIDEDOWNCAKE = 2;

    private AnswerRewardActivityPermissionsDispatcher() {
    }

    /**
     * Opens the picker directly when both permissions are held. When the system advises a
     * rationale, it shows one first. Otherwise it asks the system straight away, and the answer
     * later comes back through onRequestPermissionsResult with code 2.
     */
    static void goAddImageUpsideDownCakeWithPermissionCheck(AnswerRewardActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_GOADDIMAGEUPSIDEDOWNCAKE)) {
            target.goAddImageUpsideDownCake();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_GOADDIMAGEUPSIDEDOWNCAKE)) {
            target.showRationaleForReadStorageUpsideDownCake(new AnswerRewardActivityGoAddImageUpsideDownCakePermissionRequest(target));
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_GOADDIMAGEUPSIDEDOWNCAKE, REQUEST_GOADDIMAGEUPSIDEDOWNCAKE);
        }
    }

    /**
     * Same three-way choice for the API 33 set, using request code 1.
     */
    static void goAddImageMediaWithPermissionCheck(AnswerRewardActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_GOADDIMAGEMEDIA)) {
            target.goAddImageMedia();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_GOADDIMAGEMEDIA)) {
            target.showRationaleForReadStorageMedia(new AnswerRewardActivityGoAddImageMediaPermissionRequest(target));
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_GOADDIMAGEMEDIA, REQUEST_GOADDIMAGEMEDIA);
        }
    }

    /**
     * Same three-way choice for the pre-33 set, using request code 0.
     */
    static void goAddImageWithPermissionCheck(AnswerRewardActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_GOADDIMAGE)) {
            target.goAddImage();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_GOADDIMAGE)) {
            target.showRationaleForReadStorage(new AnswerRewardActivityGoAddImagePermissionRequest(target));
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_GOADDIMAGE, REQUEST_GOADDIMAGE);
        }
    }

    /**
     * Checks grants before rationale state. After a refusal, a false
     * shouldShowRequestPermissionRationale is taken to mean "never ask again", while a true one is
     * treated as an ordinary denial. Unknown codes are ignored.
     */
    static void onRequestPermissionsResult(AnswerRewardActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_GOADDIMAGEUPSIDEDOWNCAKE:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.goAddImageUpsideDownCake();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_GOADDIMAGEUPSIDEDOWNCAKE)) {
                    target.onReadStorageNeverAskAgainUpsideDownCake();
                } else {
                    target.onReadStorageDeniedUpsideDownCake();
                }
                break;
            case REQUEST_GOADDIMAGEMEDIA:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.goAddImageMedia();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_GOADDIMAGEMEDIA)) {
                    target.onReadStorageNeverAskAgainMedia();
                } else {
                    target.onReadStorageDeniedMedia();
                }
                break;
            case REQUEST_GOADDIMAGE:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.goAddImage();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_GOADDIMAGE)) {
                    target.onReadStorageNeverAskAgain();
                } else {
                    target.onReadStorageDenied();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Holds the activity only weakly, so a pending rationale dialog does not keep a destroyed
     * activity alive; if the activity has been collected, proceed and cancel do nothing.
     */
    private static final class AnswerRewardActivityGoAddImageUpsideDownCakePermissionRequest implements PermissionRequest {
        private final WeakReference<AnswerRewardActivity> weakTarget;

        private AnswerRewardActivityGoAddImageUpsideDownCakePermissionRequest(AnswerRewardActivity target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            AnswerRewardActivity target = weakTarget.get();
            if (target == null) return;
            // Asks again with the same code, so the answer is routed back through
            // onRequestPermissionsResult.
            ActivityCompat.requestPermissions(target, PERMISSION_GOADDIMAGEUPSIDEDOWNCAKE, REQUEST_GOADDIMAGEUPSIDEDOWNCAKE);
        }

        @Override
        public void cancel() {
            AnswerRewardActivity target = weakTarget.get();
            if (target == null) return;
            // Cancelling the rationale counts as a denial.
            target.onReadStorageDeniedUpsideDownCake();
        }
    }

    /**
     * API 33 counterpart, bound to request code 1.
     */
    private static final class AnswerRewardActivityGoAddImageMediaPermissionRequest implements PermissionRequest {
        private final WeakReference<AnswerRewardActivity> weakTarget;

        private AnswerRewardActivityGoAddImageMediaPermissionRequest(AnswerRewardActivity target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            AnswerRewardActivity target = weakTarget.get();
            if (target == null) return;
            ActivityCompat.requestPermissions(target, PERMISSION_GOADDIMAGEMEDIA, REQUEST_GOADDIMAGEMEDIA);
        }

        @Override
        public void cancel() {
            AnswerRewardActivity target = weakTarget.get();
            if (target == null) return;
            target.onReadStorageDeniedMedia();
        }
    }

    /**
     * Pre-33 counterpart, bound to request code 0.
     */
    private static final class AnswerRewardActivityGoAddImagePermissionRequest implements PermissionRequest {
        private final WeakReference<AnswerRewardActivity> weakTarget;

        private AnswerRewardActivityGoAddImagePermissionRequest(AnswerRewardActivity target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            AnswerRewardActivity target = weakTarget.get();
            if (target == null) return;
            ActivityCompat.requestPermissions(target, PERMISSION_GOADDIMAGE, REQUEST_GOADDIMAGE);
        }

        @Override
        public void cancel() {
            AnswerRewardActivity target = weakTarget.get();
            if (target == null) return;
            target.onReadStorageDenied();
        }
    }
}
