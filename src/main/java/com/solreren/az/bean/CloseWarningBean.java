/*
 * Holds the message and the two button titles of a closing warning. It is Serializable, so an
 * instance can be written and read with Java serialization.
 */
package com.solreren.az.bean;

import java.io.Serializable;

public class CloseWarningBean implements Serializable {

    private String message;
    private String ok_title;
    private String cancel_title;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getOk_title() {
        return ok_title;
    }

    public void setOk_title(String ok_title) {
        this.ok_title = ok_title;
    }

    public String getCancel_title() {
        return cancel_title;
    }

    public void setCancel_title(String cancel_title) {
        this.cancel_title = cancel_title;
    }

    /**
     * All three fields are wrapped in single quotes, so a null field appears as 'null' with the
     * quotes included.
     */
    @Override
    public String toString() {
        return "CloseWarningBean{" +
                "message='" + message + '\'' +
                ", ok_title='" + ok_title + '\'' +
                ", cancel_title='" + cancel_title + '\'' +
                '}';
    }

}
