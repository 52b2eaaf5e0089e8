// Stand-in for React Native's RedBoxHandler (com.facebook.react.devsupport.interfaces, RN 0.63),
// not served here: the real AAR needs Android-only native libraries. The stand-in shows no red box; ReactNativeHost hands out none.
package com.facebook.react.devsupport.interfaces;

public interface RedBoxHandler {
}
