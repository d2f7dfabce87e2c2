/*
 * Callbacks in which chapter moves pass a ChapterInfo, while the other three calls take no
 * arguments.
 */
package com.daldevel.readbook.view.page;

import unnamed.ChapterInfo;

public interface IPagerLoader {
    void onNextChapter(ChapterInfo next);
    void onPreChapter(ChapterInfo pre);
    void onTurnPage();
    void showAd();
    void onChapterShowPageSuccess();
}
