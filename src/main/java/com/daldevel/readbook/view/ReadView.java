/*
 * Callbacks through which a reading screen learns of shelf adds, chapter loads, chapter updates
 * and errors.
 */
package com.daldevel.readbook.view;

import unnamed.ErrorResponse;

public interface ReadView {
    void onAddBookSuccess();
    void onChapterSuccess();
    void updateChapter();
    void errorChapter();
    void errorUpdateChapter();
    void onErrorCode(ErrorResponse response);
}
