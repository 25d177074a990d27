/*
 * Keeps up to 100 ResourceHolder slots; clear calls a() on each filled slot's resource and then
 * empties that slot.
 */
package com.dratara.game;

public final class ResourcePool {

    private ResourceHolder[] slots = new ResourceHolder[100];

    public ResourcePool(Base base){

    }

    public final void clear() {

        for (int i = 0; i < 100; i++) {
            if (slots[i] != null) {
                this.slots[i].resource.a();
                this.slots[i].resource = null;
                this.slots[i] = null;
            }
        }
    }    
}
