/*
 * Stand-in for Firebase Authentication's user (see FirebaseAuth). Its ID token carries the uid and
 * the email, Base64 URL-safe, so that the backend stand-in knows the account; it travels as a
 * path segment.
 */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class FirebaseUser {

    private final String uid;
    private final String email;

    FirebaseUser(String uid, String email) {
        this.uid = uid;
        this.email = email;
    }

    public String getUid() {
        return uid;
    }

    public String getEmail() {
        return email;
    }

    /** Removes the account, and signs it out where it is the current one. */
    public Task<Void> delete() {
        FirebaseAuth.getInstance().remove(this);
        return Tasks.forResult(null);
    }

    public Task<GetTokenResult> getIdToken(boolean forceRefresh) {
        byte[] claims = (uid + ":" + email).getBytes(StandardCharsets.UTF_8);
        return Tasks.forResult(new GetTokenResult(Base64.getUrlEncoder().withoutPadding().encodeToString(claims)));
    }
}
