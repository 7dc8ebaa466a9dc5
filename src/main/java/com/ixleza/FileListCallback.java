/*
 * Callback interface through which a list of files is handed back.
 */
package com.ixleza;

import java.io.File;
import java.util.List;

public interface FileListCallback {

    public void onFiles(List<File> files);
}
