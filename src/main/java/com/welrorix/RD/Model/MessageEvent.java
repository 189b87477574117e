package com.welrorix.RD.Model;

/**
 * EventBus event carrying one text, such as "finish", "refresh_jobs_offline" or a sort
 * "type_direction" like "3_1".
 */
public class MessageEvent {
    private final String message;

    public MessageEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
