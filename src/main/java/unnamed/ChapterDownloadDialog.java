/*
 * Offers download choices for a book. It passes the matching slice of stored chapters to its
 * listener, with the item index as the type.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.daldevel.readbook.database.AppDatabase;

import java.util.List;

/** Types 0..4: the next 50, the next 100, all from this chapter, the whole book, the list. */
public class ChapterDownloadDialog extends DialogFragment {
    private final long bookId, chapterId;
    private DownloadMenuListener listener;

    public ChapterDownloadDialog(long bookId, long chapterId) {
        this.bookId = bookId;
        this.chapterId = chapterId;
    }

    public void setListener(DownloadMenuListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String[] items = {"后面50章", "后面100章", "后面全部", "全本", "章节目录"};
        return new AlertDialog.Builder(getActivity()).setTitle("缓存").setItems(items, (d, type) -> {
            List<ChapterInfo> all = AppDatabase.getInstance().chapterDao().getChapters(bookId);
            int from = 0;
            // from is the current chapter's index, or 0 if that chapter is not stored.
            for (int i = 0; i < all.size(); i++) if (all.get(i).chapterId == chapterId) from = i;
            // Example: 120 chapters with the current one at index 100. Type 0 gives to = 150,
            // clipped to 120, so 20 chapters. Types 2 and 4 run to the end.
            int to = type == 0 ? from + 50 : type == 1 ? from + 100 : all.size();
            // The slice is a subList view of the list read from the database. The listener must be
            // set before a tap.
            listener.onDownloadSelected(type == 3 ? all : all.subList(from, Math.min(to, all.size())), type);
        }).create();
    }
}
