// Stand-in for Urban Airship's channel (com.urbanairship.channel): no channel is ever registered.
package com.urbanairship.channel;

public class AirshipChannel {

    public String getId() {
        return null;
    }
}
