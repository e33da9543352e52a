package com.android.dazhihui.classic.model;

/** A triggered warning from the history list: type, stock code and name, and the message text. */
public class WarnMessage {

    private final int type;
    private final String code;
    private final String name;
    private final String message;

    public WarnMessage(int type, String code, String name, String message) {
        this.type = type;
        this.code = code;
        this.name = name;
        this.message = message;
    }

    public int getType() {
        return type;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getMessage() {
        return message;
    }
}
