// Stand-in for Urban Airship's named user (com.urbanairship.channel): keeps the id, sends nothing.
package com.urbanairship.channel;

public class NamedUser {

    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
