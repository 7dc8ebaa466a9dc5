/*
 * Extends an inherited interface with three abstract accessors, one returning long.
 */
package com.applovin.c;

public interface a_2
    extends com.applovin.a.b.j
{
    public abstract long a();

    public abstract f b();

    public abstract g c();
}
