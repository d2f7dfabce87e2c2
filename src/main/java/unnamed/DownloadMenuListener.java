/*
 * Receives the chapters chosen in ChapterDownloadDialog and the chosen item index.
 */
package unnamed;

import java.util.List;

public interface DownloadMenuListener {
    void onDownloadSelected(List<ChapterInfo> chapters, int type);
}
