/*
 * Answers with a constant, so the login prompt at start is never skipped.
 */
package login;

/**
 * Whether the app asks a student who is not logged in to log in at its start: it does, since all
 * its pages are the student's own.
 */
public class ForceLoginChecker {

    public boolean isForceLogin() {
        return true;
    }
}
