package app.viewmodel;

import fragment.CreationExtras;

import runtime.KotlinIntrinsics;

import java.util.LinkedHashMap;

public final class CopiedExtras extends CreationExtras {

    public CopiedExtras(int marker) {
        this(EmptyExtras.INSTANCE);
    }

    public CopiedExtras(CreationExtras initialExtras) {
        KotlinIntrinsics.checkNotNullParameter(initialExtras, "initialExtras");
        ((LinkedHashMap) map).putAll(((LinkedHashMap) initialExtras.map));
    }
}
