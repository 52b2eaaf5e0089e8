// Stand-in for the Facebook SDK (com.facebook.share): sharing services are not rebuilt.
package com.facebook.share;

public interface Sharer {

    final class Result {
    }
}
