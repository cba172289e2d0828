// Stand-in for Firebase Installations (com.google.firebase.installations.FirebaseInstallations):
// no Firebase server here; this installation's auth token is made on the device, once per
// process, and again when a refresh is forced.
package com.google.firebase.installations;

import com.google.android.gms.tasks.Task;

import java.util.UUID;

public class FirebaseInstallations {
    private static final FirebaseInstallations instance = new FirebaseInstallations();

    private String token;

    public static FirebaseInstallations getInstance() {
        return instance;
    }

    public synchronized Task<InstallationTokenResult> getToken(boolean forceRefresh) {
        if (token == null || forceRefresh)
            token = UUID.randomUUID().toString();
        return new Task<>(new InstallationTokenResult(token), null);
    }
}
