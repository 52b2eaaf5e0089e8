// Stand-in for Urban Airship (com.urbanairship), which is not served here: a push service is not
// rebuilt. Nothing calls takeOff, so it is never flying; it keeps what it is given and sends nothing.
package com.urbanairship;

import com.urbanairship.channel.AirshipChannel;
import com.urbanairship.channel.NamedUser;

public class UAirship {

    private static final UAirship INSTANCE = new UAirship();
    private static boolean flying;

    private final NamedUser namedUser = new NamedUser();
    private final AirshipChannel channel = new AirshipChannel();

    public static boolean isFlying() {
        return flying;
    }

    public static UAirship shared() {
        return INSTANCE;
    }

    public NamedUser getNamedUser() {
        return namedUser;
    }

    public AirshipChannel getChannel() {
        return channel;
    }
}
