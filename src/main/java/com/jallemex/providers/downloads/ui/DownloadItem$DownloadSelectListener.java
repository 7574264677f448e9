package com.jallemex.providers.downloads.ui;

/**
 * Called on each checkbox toggle with the row's download id and whether the row is now checked.
 */
interface DownloadItem$DownloadSelectListener {
    void onSelectionChanged(long id, boolean checked);
}
