package com.calvotec.entity;

import java.io.Serializable;

/**
 * The server's plain answer: a message, also the body of its errors.
 */
public class ResponseBody implements Serializable {
    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
