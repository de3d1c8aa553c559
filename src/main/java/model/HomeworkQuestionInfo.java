/*
 * Holds the graded question part of a homework: the score text, the right count, the praise count,
 * the student's upload time, a work status and the answer records. Only the answer list can be
 * read back; the other values are only stored.
 */
package model;

import java.util.List;

/**
 * The question part of a homework: score, praise and the student's answers.
 */
public class HomeworkQuestionInfo {
    private String score;
    private int rightCount;
    private int praiseNum;
    private int stuUploadTime;
    private int workStatus;
    /**
     * The setter keeps the list it is given, not a copy, so later changes to that list show here.
     */
    private List<AnswerRecord> answerRecords;

    public void setScore(String score) {
        this.score = score;
    }

    public void setRightCount(int rightCount) {
        this.rightCount = rightCount;
    }

    public void setPraiseNum(int praiseNum) {
        this.praiseNum = praiseNum;
    }

    public void setStuUploadTime(int stuUploadTime) {
        this.stuUploadTime = stuUploadTime;
    }

    public void setWorkStatus(int workStatus) {
        this.workStatus = workStatus;
    }

    public List<AnswerRecord> getAnswerRecords() {
        return answerRecords;
    }

    public void setAnswerRecords(List<AnswerRecord> answerRecords) {
        this.answerRecords = answerRecords;
    }
}
