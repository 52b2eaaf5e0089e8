package pl.droidsonroids.gif;

/**
 * Stand-in for android-gif-drawable's AnimationListener (pl.droidsonroids.gif), whose native
 * decoder cannot load on the JVM here.
 */
public interface AnimationListener {

    /**
     * Called on the main thread each time a loop of the animation has played.
     *
     * @param loopNumber 0-based number of the loop that has just played
     */
    void onAnimationCompleted(int loopNumber);
}
