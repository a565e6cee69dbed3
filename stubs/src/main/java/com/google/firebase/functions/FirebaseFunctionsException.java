// Stand-in for Firebase Cloud Functions' FirebaseFunctionsException: a failed call with its code.
package com.google.firebase.functions;

public class FirebaseFunctionsException extends Exception {

    public enum Code { UNAVAILABLE }

    private final Code code;
    private final Object details;

    FirebaseFunctionsException(String message, Code code, Object details) {
        super(message);
        this.code = code;
        this.details = details;
    }

    public Code getCode() {
        return code;
    }

    public Object getDetails() {
        return details;
    }
}
