/*
 * Serializable wrapper holding a single message string behind a getter and setter.
 */
package com.calvotec.entity;

import java.io.Serializable;

public class ResponseBody implements Serializable {
    private String message;

    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
}
