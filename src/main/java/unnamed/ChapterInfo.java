/*
 * Stored chapter keyed by book and chapter id; a null content marks text that is not downloaded
 * yet.
 */
package unnamed;

import androidx.room.Entity;

@Entity(primaryKeys = {"bookId", "chapterId"})
public class ChapterInfo {
    public long bookId;
    public long chapterId;
    public String name;
    public String content;
}
