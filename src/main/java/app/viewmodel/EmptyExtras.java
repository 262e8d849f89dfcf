/*
 * Shared CreationExtras with no entries, the starting point CopiedExtras copies from.
 */
package app.viewmodel;

import fragment.CreationExtras;

public final class EmptyExtras extends CreationExtras {
    public static final EmptyExtras INSTANCE = new EmptyExtras();
}
