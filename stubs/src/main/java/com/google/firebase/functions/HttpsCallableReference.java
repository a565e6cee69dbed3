// Stand-in for Firebase Cloud Functions' HttpsCallableReference: one named callable.
package com.google.firebase.functions;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public class HttpsCallableReference {

    private final String name;

    HttpsCallableReference(String name) {
        this.name = name;
    }

    public Task<HttpsCallableResult> call(Object data) {
        TaskCompletionSource<HttpsCallableResult> source = new TaskCompletionSource<>();
        try {
            source.setResult(new HttpsCallableResult(answer(data)));
        } catch (FirebaseFunctionsException e) {
            source.setException(e);
        }
        return source.getTask();
    }

    /** The callable's answer. No server answers it yet, so every call fails as unavailable. */
    private Object answer(Object data) throws FirebaseFunctionsException {
        throw new FirebaseFunctionsException("No server for callable " + name, FirebaseFunctionsException.Code.UNAVAILABLE, null);
    }
}
