/*
 * Receives the absolute path of the folder FrameLoadTask prepared.
 */
package com;

public interface DirectoryListener {
    void onDirectorySelected(String directory);
}
