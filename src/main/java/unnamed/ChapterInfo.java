package unnamed;

import androidx.room.Entity;

/** A chapter of a book; content stays null until the chapter is downloaded. */
@Entity(primaryKeys = {"bookId", "chapterId"})
public class ChapterInfo {
    public long bookId;
    public long chapterId;
    public String name;
    public String content;
}
