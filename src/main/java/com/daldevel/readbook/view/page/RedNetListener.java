/*
 * Callbacks PageLoader uses to request the chapter list or a chapter's text.
 */
package com.daldevel.readbook.view.page;

public interface RedNetListener {
    void loaderupdateChapter();
    void downloadChapter(long cid, boolean loadAll);
    void autoDownloadChapter(long cid, boolean loadAll);
}
