/** Stand-in for a Facebook app request: id, message, data and the sender's profile. */
package com.sromku.simple.fb.entities;

public class AppRequest {
    private final String requestId;
    private final String message;
    private final String data;
    private final Profile from;

    public AppRequest(String requestId, String message, String data, Profile from) {
        this.requestId = requestId;
        this.message = message;
        this.data = data;
        this.from = from;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getMessage() {
        return message;
    }

    public String getData() {
        return data;
    }

    public Profile getFrom() {
        return from;
    }
}
