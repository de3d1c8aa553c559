/*
 * Plain holder for one message box entry: text, date string, image address, id, push type, read
 * flag, title and a value. getType exposes pushNum, so code that branches on a message's kind
 * reads this field.
 */
package model;

/**
 * A message of the message box. Its push number is the type that tells how the message opens.
 */
public class Message2 {
    private String content;
    /**
     * The date stays the server's string; it is not parsed into a time here.
     */
    private String date;
    private String img_url;
    private int messageId;
    private int pushNum;
    private int readStatus;
    private String title;
    /**
     * A free string that goes with the type; what it holds depends on pushNum and is not checked
     * here.
     */
    private String value;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public int getMessageId() {
        return messageId;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    public int getType() {
        return pushNum;
    }

    public void setPushNum(int pushNum) {
        this.pushNum = pushNum;
    }

    public int getReadStatus() {
        return readStatus;
    }

    public void setReadStatus(int readStatus) {
        this.readStatus = readStatus;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
