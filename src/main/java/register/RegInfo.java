/*
 * A plain holder that the registration steps fill in turn and read back. It does no checks, so a
 * field not yet set reads as 0 for grade and addrCode, or null for the strings.
 */
package register;

/**
 * What a registration collects step by step: grade and region, then phone and code.
 */
public class RegInfo {
    /**
     * Holds whatever int the grade step stores; nothing here limits its range.
     */
    private int grade;
    private int addrCode;
    private String region;
    private String phone;
    private String verifyCode;

    public int getGrade() {
        return grade;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public int getAddrCode() {
        return addrCode;
    }

    public void setAddrCode(int addrCode) {
        this.addrCode = addrCode;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }
}
