package com.belderix.bta.event;

/** Posted on EventBus with the result of an account action ("FISH_LOGIN_ACT", "FISH_LOGIN_THIRD_REGISTER"). */
public class OAEventMessage {
    public final String type;
    public final boolean success;
    public final int code;
    public final String message;

    public OAEventMessage(String type, boolean success, int code, String message) {
        this.type = type;
        this.success = success;
        this.code = code;
        this.message = message;
    }
}
