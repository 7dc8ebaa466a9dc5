/*
 * Callback interface through which a single path string is handed back.
 */
package com.ixleza;

public interface PathCallback {
    public void onPath(String path);
}
