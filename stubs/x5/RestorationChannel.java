// Stand-in for the Flutter engine's restoration channel: d is the restoration data.
package x5;

public final class RestorationChannel {
    public Object d;
}
