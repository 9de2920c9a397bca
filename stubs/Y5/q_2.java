// Stand-in for the Kotlin runtime's empty list, handed on to kotlin-stdlib.
package Y5;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class q_2 {
    public static final List<Object> a = CollectionsKt.emptyList();
}
