// Stand-in for the Kotlin runtime's collection helpers, handed on to kotlin-stdlib.
package Y5;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class i_2 {
    /** The first element, or null for an empty list. */
    public static Object i(List<?> list) {
        return CollectionsKt.firstOrNull(list);
    }
}
