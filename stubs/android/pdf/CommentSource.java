package pdf;

import java.util.Vector;

/**
 * Stand-in for the PDF engine's comment source, which cannot be had: the comments of a page of
 * the open document.
 */
public interface CommentSource {

    /** The comments of page (1-based); never null. */
    Vector<Annotation> getAnnotations(int page, boolean includeReplies);
}
