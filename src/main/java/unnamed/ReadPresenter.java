/*
 * Fetches chapter lists and chapters from the server at GlobalConfig.baseUrl, stores them through
 * AppDatabase and reports to a ReadView. Each request runs on a new thread via run, which maps the
 * reply's code to a main-thread call. Code 200 runs the success callback, and any other code sends
 * the whole ErrorResponse to view.onErrorCode. A thrown exception runs the failure callback if one
 * is given. fetchChapter is static and is also used without a view by autoDownload.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.daldevel.readbook.bean.BookChapterContent;
import com.daldevel.readbook.database.AppDatabase;
import com.daldevel.readbook.view.ReadView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Talks to the book server off the main thread; answers reach the view on it. */
public class ReadPresenter {
    private static final Handler main = new Handler(Looper.getMainLooper());
    private final ReadView view;

    public ReadPresenter(ReadView view) {
        this.view = view;
    }

    /**
     * Every path passed in already holds a query, so the token is added with &, e.g.
     * /chapter?bookId=1&chapterId=4 becomes baseUrl plus that plus &token=reader. A null token
     * sends an empty token value.
     */
    private static JSONObject get(String path) throws Exception {
        String token = GlobalConfig.token == null ? "" : URLEncoder.encode(GlobalConfig.token, "UTF-8");
        try (InputStream in = new URL(GlobalConfig.baseUrl + path + "&token=" + token).openStream()) {
            return new JSONObject(new String(in.readAllBytes(), "UTF-8"));
        }
    }

    /**
     * org.json's opt getters give 0 and an empty string when code or msg is absent, so a reply
     * without a code goes to onErrorCode rather than the success callback.
     */
    private static ErrorResponse answer(JSONObject json, Object data) {
        return new ErrorResponse(json.optInt("code"), json.optString("msg"), data);
    }

    /** Fetches one chapter and stores it when the server gives it. */
    public static ErrorResponse fetchChapter(String bookId, String cid) throws Exception {
        JSONObject json = get("/chapter?bookId=" + bookId + "&chapterId=" + cid);
        JSONObject d = json.optJSONObject("data");
        // The chapter is built whenever data is present, even on a refusal, so the caller still
        // gets its name and price. Only code 200 writes the content to the database.
        BookChapterContent c = d == null ? null : new BookChapterContent(d.optString("chapter_id"),
                d.optString("chapter_name"), d.optString("content"), d.optInt("money"));
        if (json.optInt("code") == 200) {
            AppDatabase.getInstance().chapterDao().setContent(Long.parseLong(bookId), Long.parseLong(cid), c.getContent());
        }
        return answer(json, c);
    }

    private void run(Callable<ErrorResponse> work, Runnable ok, Runnable fail) {
        new Thread(() -> {
            try {
                ErrorResponse response = work.call();
                main.post(response.getCode() == 200 ? ok : () -> view.onErrorCode(response));
            } catch (Exception e) {
                if (fail != null) main.post(fail);
            }
        }).start();
    }

    /**
     * Rows are inserted before the answer returns, so updateChapter runs only once they exist. An
     * entry lacking chapter_id or chapter_name throws and ends in errorUpdateChapter.
     */
    public void updateChapterList(String bookId, int page, boolean refresh) {
        run(() -> {
            JSONObject json = get("/chapters?bookId=" + bookId + "&page=" + page);
            JSONArray list = json.optJSONArray("data");
            List<ChapterInfo> chapters = new ArrayList<>();
            for (int i = 0; list != null && i < list.length(); i++) {
                ChapterInfo chapter = new ChapterInfo();
                chapter.bookId = Long.parseLong(bookId);
                chapter.chapterId = list.getJSONObject(i).getLong("chapter_id");
                chapter.name = list.getJSONObject(i).getString("chapter_name");
                chapters.add(chapter);
            }
            AppDatabase.getInstance().chapterDao().insert(chapters);
            return answer(json, null);
        }, view::updateChapter, view::errorUpdateChapter);
    }

    /**
     * fetchChapter stores the content on the worker thread before onChapterSuccess is posted.
     */
    public void downloadChapter(String bookId, String cid, boolean loadAll) {
        run(() -> fetchChapter(bookId, cid), view::onChapterSuccess, view::errorChapter);
    }

    public void requestChapter(String bookId, String cid, boolean refresh) {
        downloadChapter(bookId, cid, refresh);
    }

    /**
     * Stores the chapter without telling the view; any exception is dropped.
     */
    public void autoDownload(String bookId, String cid, boolean loadAll) {
        new Thread(() -> {
            try {
                fetchChapter(bookId, cid);
            } catch (Exception ignored) {
            }
        }).start();
    }

    public void addBook(long bookId) {
        run(() -> answer(get("/addBook?bookId=" + bookId), null), view::onAddBookSuccess, null);
    }

    /**
     * PayState.paid chooses VIP or coin payment. On code 200 the chapter is requested again, so
     * its now-open content is loaded and stored.
     */
    public void payChapter(long bookId, String chapterId) {
        run(() -> answer(get("/pay?bookId=" + bookId + "&chapterId=" + chapterId + "&vip=" + PayState.paid), null),
                () -> requestChapter(bookId + "", chapterId, false), null);
    }
}
