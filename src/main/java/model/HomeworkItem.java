/*
 * Data holder for one homework row, filled by HomeworkProvider from an element of "list". The
 * plain fields come from that element, while questionInfo comes from HomeworkListParser's result
 * at the same position, which ties the item to its questions and answers.
 */
package model;

/**
 * A homework of the list: a work to do in the reader (item type 0; its document's address, its
 * status: 2 to do, otherwise to review) or questions (another type, with the answers given).
 */
public class HomeworkItem {
    private int itemType;
    private int status;
    private int workId;
    private String workName;
    /**
     * Work path, extra and source are kept as the raw strings and ints the server sends; nothing
     * here checks or decodes them.
     */
    private String workPath;
    private String workExtra;
    private int workSource;
    private int lessonId;
    /**
     * A long count of seconds; multiply by 1000 before passing it to time APIs that take
     * milliseconds.
     */
    private long uploadTime;
    /**
     * Whatever getHomeworkQuestionInfo returned for the matching lesson; it is not built from this
     * item's own fields.
     */
    private HomeworkQuestionInfo questionInfo;

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getWorkId() {
        return workId;
    }

    public void setWorkId(int workId) {
        this.workId = workId;
    }

    public String getWorkName() {
        return workName;
    }

    public void setWorkName(String workName) {
        this.workName = workName;
    }

    public String getWorkPath() {
        return workPath;
    }

    public void setWorkPath(String workPath) {
        this.workPath = workPath;
    }

    public String getWorkExtra() {
        return workExtra;
    }

    public void setWorkExtra(String workExtra) {
        this.workExtra = workExtra;
    }

    public int getWorkSource() {
        return workSource;
    }

    public void setWorkSource(int workSource) {
        this.workSource = workSource;
    }

    public int getLessonId() {
        return lessonId;
    }

    public void setLessonId(int lessonId) {
        this.lessonId = lessonId;
    }

    /** When the teacher gave it, in seconds. */
    public long getUploadTime() {
        return uploadTime;
    }

    public void setUploadTime(long uploadTime) {
        this.uploadTime = uploadTime;
    }

    public HomeworkQuestionInfo getQuestionInfo() {
        return questionInfo;
    }

    public void setQuestionInfo(HomeworkQuestionInfo questionInfo) {
        this.questionInfo = questionInfo;
    }
}
