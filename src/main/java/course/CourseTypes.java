/*
 * An enum of course-type base codes, each exposing its int through getValue. BOT_BASE, at 5000, is
 * a base beyond the two the class comment describes.
 */
package course;

/**
 * Course type codes. A type belongs to the largest base it reaches: below OPEN_BASE a 1-to-1
 * course, from OPEN_BASE an open class, from SMALL_BASE a small class (the package catalogue's
 * codes 1000 and 3000).
 */
public class CourseTypes {

    public enum Base {
        OPEN_BASE(1000), SMALL_BASE(3000), BOT_BASE(5000);

        private final int value;

        Base(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
