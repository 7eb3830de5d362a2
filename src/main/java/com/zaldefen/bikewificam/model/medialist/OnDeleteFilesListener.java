/*
 * Callback signalled once a batch of file deletions has finished.
 */
package com.zaldefen.bikewificam.model.medialist;

public interface OnDeleteFilesListener {
    void onDeleteFinished();
}
