/*
 * Declares a single-method callback interface that receives one a_2 instance.
 */
package com.applovin.c;

public interface h
{
    public abstract void a(a_2 item);
}
