/*
 * A bean for a teacher with getters and setters. level and title have only setters, so nothing
 * here reads them back.
 */
package entity;

/**
 * A teacher: who (nick, picture, title, level), how long teaching, and how the students rate them
 * (score 0 to 50, number of ratings).
 */
public class Teacher {
    private int id;
    private String headUrl;
    private int level;
    private String nick;
    private String title;
    private int workYear;
    private int rateCount;
    /**
     * score and rateCount stay 0 until set, which cannot be told apart from a real zero.
     */
    private int score;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The getter is named getWorkYears while the field and setter use workYear, so the names do
     * not pair as one bean property.
     */
    public int getWorkYears() {
        return workYear;
    }

    public void setWorkYear(int workYear) {
        this.workYear = workYear;
    }

    public int getRateCount() {
        return rateCount;
    }

    public void setRateCount(int rateCount) {
        this.rateCount = rateCount;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }
}
