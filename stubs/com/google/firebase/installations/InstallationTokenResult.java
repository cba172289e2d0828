// Stand-in for Firebase Installations (com.google.firebase.installations.InstallationTokenResult):
// the auth token of this installation.
package com.google.firebase.installations;

public class InstallationTokenResult {
    private final String token;

    InstallationTokenResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
