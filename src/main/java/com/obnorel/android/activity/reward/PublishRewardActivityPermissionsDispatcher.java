/*
 * Runs the runtime permission check for three image-picking flows on PublishRewardActivity, one
 * per permission set. Each WithPermissionCheck method calls the activity's action at once if
 * everything is granted, hands it a PermissionRequest when a rationale should be shown, and
 * otherwise asks the system with that flow's request code. The activity must pass its
 * onRequestPermissionsResult into this class, which uses the request code to pick the flow and
 * then calls the action, the denied callback or the never-ask-again callback. The nested request
 * classes let the rationale UI resume or cancel a flow later without holding the activity
 * strongly.
 */
package com.obnorel.android.activity.reward;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

/**
 * The class holds static helpers only, and the private constructor blocks instances.
 */
final class PublishRewardActivityPermissionsDispatcher {
    /**
     * Each flow has its own request code so that onRequestPermissionsResult can route a result
     * back to it. Two flows sharing a code would send results to the wrong action.
     */
    private static final int REQUEST_GOADDIMAGE = 7;

    private static final int REQUEST_GOADDIMAGEMEDIA = 8;
    private static final int REQUEST_GOADDIMAGEUPSIDEDOWNCAKE = 9;

    private static final String[] PERMISSION_GOADDIMAGE = new String[] {"android.permission.READ_EXTERNAL_STORAGE"};

    private static final String[] PERMISSION_GOADDIMAGEMEDIA = new String[] {"android.permission.READ_MEDIA_IMAGES"};

    /**
     * hasSelfPermissions passes only when both permissions in this array are granted.
     */
    private static final String[] PERMISSION_GOADDIMAGEUPSIDEDOWNCAKE = new String[] {"android.permission.READ_MEDIA_VISUAL_USER_SELECTED", "android.permission.READ_MEDIA_IMAGES"};

    private PublishRewardActivityPermissionsDispatcher() {
    }

    /**
     * The rationale branch does not request anything by itself. The request happens only if the
     * activity later calls proceed on the object it receives, and code 9 is used.
     */
    static void goAddImageUpsideDownCakeWithPermissionCheck(PublishRewardActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_GOADDIMAGEUPSIDEDOWNCAKE)) {
            target.goAddImageUpsideDownCake();
        } else {
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_GOADDIMAGEUPSIDEDOWNCAKE)) {
                target.showRationaleForReadStorageUpsideDownCake(new PublishRewardActivityGoAddImageUpsideDownCakePermissionRequest(target));
            } else {
                ActivityCompat.requestPermissions(target, PERMISSION_GOADDIMAGEUPSIDEDOWNCAKE, REQUEST_GOADDIMAGEUPSIDEDOWNCAKE);
            }
        }
    }

    /**
     * This follows the same three-way check as the flow above, for the single media-images
     * permission with request code 8.
     */
    static void goAddImageMediaWithPermissionCheck(PublishRewardActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_GOADDIMAGEMEDIA)) {
            target.goAddImageMedia();
        } else {
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_GOADDIMAGEMEDIA)) {
                target.showRationaleForReadStorageMedia(new PublishRewardActivityGoAddImageMediaPermissionRequest(target));
            } else {
                ActivityCompat.requestPermissions(target, PERMISSION_GOADDIMAGEMEDIA, REQUEST_GOADDIMAGEMEDIA);
            }
        }
    }

    /**
     * This follows the same three-way check for the read-storage permission with request code 7.
     */
    static void goAddImageWithPermissionCheck(PublishRewardActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_GOADDIMAGE)) {
            target.goAddImage();
        } else {
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_GOADDIMAGE)) {
                target.showRationaleForReadStorage(new PublishRewardActivityGoAddImagePermissionRequest(target));
            } else {
                ActivityCompat.requestPermissions(target, PERMISSION_GOADDIMAGE, REQUEST_GOADDIMAGE);
            }
        }
    }

    /**
     * grantResults is checked as a whole by verifyPermissions, so the action runs only if every
     * requested permission in the array came back granted.
     */
    static void onRequestPermissionsResult(PublishRewardActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_GOADDIMAGEUPSIDEDOWNCAKE:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.goAddImageUpsideDownCake();
                } else {
                    // After a denial, a false rationale flag is taken as "never ask again" and
                    // reported through its own callback. A true flag is reported as an ordinary
                    // denial.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_GOADDIMAGEUPSIDEDOWNCAKE)) {
                        target.onReadStorageNeverAskAgainUpsideDownCake();
                    } else {
                        target.onReadStorageDeniedUpsideDownCake();
                    }
                }
                break;
            case REQUEST_GOADDIMAGEMEDIA:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.goAddImageMedia();
                } else {
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_GOADDIMAGEMEDIA)) {
                        target.onReadStorageNeverAskAgainMedia();
                    } else {
                        target.onReadStorageDeniedMedia();
                    }
                }
                break;
            case REQUEST_GOADDIMAGE:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.goAddImage();
                } else {
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_GOADDIMAGE)) {
                        target.onReadStorageNeverAskAgain();
                    } else {
                        target.onReadStorageDenied();
                    }
                }
                break;
            // Request codes that belong to none of the three flows are ignored, so other
            // permission requests made by the activity pass through untouched.
            default:
                break;
        }
    }

    /**
     * This is given to showRationaleForReadStorageUpsideDownCake. proceed repeats the system
     * request with code 9, and cancel reports a plain denial.
     */
    private static final class PublishRewardActivityGoAddImageUpsideDownCakePermissionRequest implements PermissionRequest {
        /**
         * A weak reference lets a request that outlives the activity avoid keeping it in memory.
         */
        private final WeakReference<PublishRewardActivity> weakTarget;

        private PublishRewardActivityGoAddImageUpsideDownCakePermissionRequest(PublishRewardActivity target) {
            this.weakTarget = new WeakReference<PublishRewardActivity>(target);
        }

        @Override
        public void proceed() {
            PublishRewardActivity target = weakTarget.get();
            // If the activity has already been collected, the call does nothing.
            if (target == null) return;
            ActivityCompat.requestPermissions(target, PERMISSION_GOADDIMAGEUPSIDEDOWNCAKE, REQUEST_GOADDIMAGEUPSIDEDOWNCAKE);
        }

        @Override
        public void cancel() {
            PublishRewardActivity target = weakTarget.get();
            if (target == null) return;
            target.onReadStorageDeniedUpsideDownCake();
        }
    }

    private static final class PublishRewardActivityGoAddImageMediaPermissionRequest implements PermissionRequest {
        private final WeakReference<PublishRewardActivity> weakTarget;

        private PublishRewardActivityGoAddImageMediaPermissionRequest(PublishRewardActivity target) {
            this.weakTarget = new WeakReference<PublishRewardActivity>(target);
        }

        @Override
        public void proceed() {
            PublishRewardActivity target = weakTarget.get();
            if (target == null) return;
            ActivityCompat.requestPermissions(target, PERMISSION_GOADDIMAGEMEDIA, REQUEST_GOADDIMAGEMEDIA);
        }

        @Override
        public void cancel() {
            PublishRewardActivity target = weakTarget.get();
            if (target == null) return;
            target.onReadStorageDeniedMedia();
        }
    }

    private static final class PublishRewardActivityGoAddImagePermissionRequest implements PermissionRequest {
        private final WeakReference<PublishRewardActivity> weakTarget;

        private PublishRewardActivityGoAddImagePermissionRequest(PublishRewardActivity target) {
            this.weakTarget = new WeakReference<PublishRewardActivity>(target);
        }

        @Override
        public void proceed() {
            PublishRewardActivity target = weakTarget.get();
            if (target == null) return;
            ActivityCompat.requestPermissions(target, PERMISSION_GOADDIMAGE, REQUEST_GOADDIMAGE);
        }

        @Override
        public void cancel() {
            PublishRewardActivity target = weakTarget.get();
            if (target == null) return;
            target.onReadStorageDenied();
        }
    }
}
