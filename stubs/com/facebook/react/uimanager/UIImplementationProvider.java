// Stand-in for React Native's UIImplementationProvider (com.facebook.react.uimanager, RN 0.63),
// not served here: the real AAR needs Android-only native libraries. Nothing is rendered by the stand-in, so it provides nothing.
package com.facebook.react.uimanager;

public class UIImplementationProvider {
}
