/*
 * A RandomSource whose subclasses supply, through impl, the java.util.Random to draw from.
 */
package app.random;

import java.util.Random;

/** A source of Random instances. */
public abstract class JavaRandomSource extends RandomSource {
    public abstract Random impl();
}
