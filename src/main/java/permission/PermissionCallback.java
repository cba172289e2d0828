/*
 * Outcome of one doCheck call, reported at most once: granted or denied.
 */
package permission;

/**
 * Result of PermissionChecker.doCheck.
 */
public interface PermissionCallback {
    void onPermissionGranted();

    void onPermissionDenied(boolean isPermanent);
}
