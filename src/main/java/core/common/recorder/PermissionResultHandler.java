/*
 * Passes on runtime permission results, with Activity.onRequestPermissionsResult's parameters.
 */
package core.common.recorder;

public interface PermissionResultHandler {
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
