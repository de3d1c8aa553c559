/*
 * Holds one answered question as parsed: its id, the expected answer, the student's answer and the
 * right flag.
 */
package model;

/**
 * The answer to one question. The result is the right flag: RESULT_WRONG when the answer is wrong.
 */
public class AnswerRecord {
    public static final int RESULT_WRONG = 0;

    private String questionId;
    private String answer;
    private String userAnswer;
    private int rightFlag;

    public String getQuestId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public void setUserAnswer(String userAnswer) {
        this.userAnswer = userAnswer;
    }

    /**
     * Returns the raw right flag; callers compare it with RESULT_WRONG to tell a wrong answer.
     */
    public int getResult() {
        return rightFlag;
    }

    public void setRightFlag(int rightFlag) {
        this.rightFlag = rightFlag;
    }
}
