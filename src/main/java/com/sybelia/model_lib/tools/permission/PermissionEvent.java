package com.sybelia.model_lib.tools.permission;

/**
 * Posted on EventBus after a permission request: eventId 0 granted, 1 failed, 2 failed with
 * rationale needed; permission is the tag given with the request.
 */
public class PermissionEvent {
    private int eventId;
    private String permission;

    public PermissionEvent(int eventId, String permission) {
        this.eventId = eventId;
        this.permission = permission;
    }

    public int getEventId() {
        return eventId;
    }

    public String getPermission() {
        return permission;
    }
}
