/*
 * Callbacks around a load: before it, after it, and whether everything loaded.
 */
package com;

public interface LoadListener {
    void onPreLoad();

    void onPostLoad();

    void onLoadFinished(boolean allLoaded);
}
