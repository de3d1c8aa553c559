/*
 * Plain holder filled field by field through setters, one per server value. Only the id, nick,
 * head image address and school can be read back through getters; the other profile and rating
 * values are only stored.
 */
package model;

/**
 * A teaching assistant. Under the nick, a list shows the school as the subtitle.
 */
public class Assistant {
    /**
     * The int fields stay 0 and the String fields null until their setter runs; nothing here fills
     * in defaults.
     */
    private int id;
    private int level;
    private String nick;
    private String headUrl;
    private String school;
    private int birth;
    private int workYear;
    private String lessonDesc;
    private String style;
    private String achievement;
    private String title;
    private String advantage;
    private String baseIntro;
    private String phone;
    private String course;
    /**
     * The five rate values are plain ints taken exactly as the setters receive them; no range or
     * scale is checked here.
     */
    private int rateScore;
    private int rateAttitude;
    private int rateKind;
    private int rateEffect;
    private int rateCnt;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    /**
     * Returns the school field unchanged, so it is null until setSchool has been called.
     */
    public String getSubtitle() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public void setBirth(int birth) {
        this.birth = birth;
    }

    public void setWorkYear(int workYear) {
        this.workYear = workYear;
    }

    public void setLessonDesc(String lessonDesc) {
        this.lessonDesc = lessonDesc;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public void setAchievement(String achievement) {
        this.achievement = achievement;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setAdvantage(String advantage) {
        this.advantage = advantage;
    }

    public void setBaseIntro(String baseIntro) {
        this.baseIntro = baseIntro;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setCourse(String course) {
        this.course = course;
    }

    public void setRateScore(int rateScore) {
        this.rateScore = rateScore;
    }

    public void setRateAttitude(int rateAttitude) {
        this.rateAttitude = rateAttitude;
    }

    public void setRateKind(int rateKind) {
        this.rateKind = rateKind;
    }

    public void setRateEffect(int rateEffect) {
        this.rateEffect = rateEffect;
    }

    public void setRateCnt(int rateCnt) {
        this.rateCnt = rateCnt;
    }
}
