/*
 * Holds one gS reference, the entry type kept in ResourcePool's slots.
 */
package com.dratara.game;

import com.google.android.gms.internal.gS;

public final class ResourceHolder {
    public gS resource;
}
