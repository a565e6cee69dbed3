// Stand-in for Firebase Cloud Functions' HttpsCallableReference: one named callable, answered by the content server of stubs/content.
package com.google.firebase.functions;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

public class HttpsCallableReference {

    private final String name;

    HttpsCallableReference(String name) {
        this.name = name;
    }

    /** Asks the server on its own thread; the task completes with the answer or fails as unavailable. */
    public Task<HttpsCallableResult> call(Object data) {
        TaskCompletionSource<HttpsCallableResult> source = new TaskCompletionSource<>();
        new Thread(() -> {
            try {
                source.setResult(new HttpsCallableResult(answer(data)));
            } catch (FirebaseFunctionsException e) {
                source.setException(e);
            }
        }, "callable-" + name).start();
        return source.getTask();
    }

    /**
     * The callable's answer: the JSON object at {@code <content.url>functions/<name>.json} as a HashMap.
     * Without the system property content.url there is no server, and every call fails.
     */
    private Object answer(Object data) throws FirebaseFunctionsException {
        String server = System.getProperty("content.url");
        if (server == null)
            throw new FirebaseFunctionsException("No server for callable " + name, FirebaseFunctionsException.Code.UNAVAILABLE, null);
        try (Reader reader = new InputStreamReader(new URL(server + "functions/" + name + ".json").openStream(), StandardCharsets.UTF_8)) {
            return new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create().fromJson(reader, HashMap.class);
        } catch (Exception e) {
            throw new FirebaseFunctionsException(name + ": " + e, FirebaseFunctionsException.Code.UNAVAILABLE, null);
        }
    }
}
