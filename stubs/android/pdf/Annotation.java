package pdf;

/**
 * Stand-in for the PDF engine's annotation, which cannot be had: a comment of a page as the
 * reader lists it. The type picks its marker: 1 note, 2 highlight, 3 underline, 4 strike-out,
 * 5 insert (caret), 6 replace, 7 free text, 8 ink, 9 square, 10 circle, 11 line, 12 polygon,
 * 13 polyline, 14 stamp, 15 file, 16 sound, 17 other.
 */
public class Annotation {
    private final int pageNum;
    private final int type;
    private final String noteText;
    private final String subject;
    private final int color;
    private final int startPos;
    private final boolean hidden;

    public Annotation(int pageNum, int type, String noteText, String subject, int color, int startPos, boolean hidden) {
        this.pageNum = pageNum;
        this.type = type;
        this.noteText = noteText == null ? "" : noteText;
        this.subject = subject;
        this.color = color;
        this.startPos = startPos;
        this.hidden = hidden;
    }

    public int getPageNum() {
        return pageNum;
    }

    public int getType() {
        return type;
    }

    public String getNoteText() {
        return noteText;
    }

    public String getSubject() {
        return subject;
    }

    public int getColor() {
        return color;
    }

    public int getStartPos() {
        return startPos;
    }

    public boolean isHidden() {
        return hidden;
    }
}
