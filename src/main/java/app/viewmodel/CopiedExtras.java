/*
 * CreationExtras whose map starts as a copy of another extras' entries.
 */
package app.viewmodel;

import fragment.CreationExtras;

import kotlin.jvm.internal.Intrinsics;

public final class CopiedExtras extends CreationExtras {

    /**
     * Starts from EmptyExtras, giving an empty map.
     */
    public CopiedExtras(int marker) {
        this(EmptyExtras.INSTANCE);
    }

    public CopiedExtras(CreationExtras initialExtras) {
        Intrinsics.checkNotNullParameter(initialExtras, "initialExtras");
        map.putAll(initialExtras.map);
    }
}
