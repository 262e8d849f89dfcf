package app.viewmodel;

import fragment.CreationExtras;

import kotlin.jvm.internal.Intrinsics;

import java.util.LinkedHashMap;

public final class CopiedExtras extends CreationExtras {

    public CopiedExtras(int marker) {
        this(EmptyExtras.INSTANCE);
    }

    public CopiedExtras(CreationExtras initialExtras) {
        Intrinsics.checkNotNullParameter(initialExtras, "initialExtras");
        ((LinkedHashMap) map).putAll(((LinkedHashMap) initialExtras.map));
    }
}
