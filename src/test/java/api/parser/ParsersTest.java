/*
 * Runs each api parser on small handmade answers and checks three things: the fields the screens
 * use, that missing optional keys give empty results while missing required ones throw
 * JSONException, and the order in which LessonListMerger interleaves homework and work. Each
 * parser is created fresh with no setup, and parseList and parseObject both take the whole answer
 * text.
 */
package api.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.junit.Test;

import com.nordabex.android.studentphone.ui.model.api.HomeworkLesson;
import com.nordabex.android.studentphone.ui.model.api.LessonQuiz;
import com.nordabex.android.studentphone.ui.model.api.Order1V1Package;
import com.nordabex.android.studentphone.ui.model.api.PackageInfo;

import base.BaseParser;
import model.Assistant;
import model.LessonWork;
import model.Message2;
import model.Teacher;
import model.VideoInfo;

/** The api parsers, read the way the screens read their results. */
public class ParsersTest {

    @Test
    public void listParsersReadTheirShapes() throws JSONException {
        List<Teacher> teachers = new TeacherListParser().parseList("{\"tea_list\":[{\"teacherid\":7,\"face\":\"f.png\",\"nick\":\"Li\",\"work_year\":5.8}]}");
        assertEquals(7, teachers.get(0).getId());
        assertEquals("f.png", teachers.get(0).getHeadUrl());
        // A work_year of 5.8 comes back as 5, so the fraction is cut off rather than rounded.
        assertEquals(5, teachers.get(0).getWorkYears());

        List<Assistant> assistants = new AssistantParser().parseList("{\"ass_list\":[{\"assistantid\":3,\"nick\":\"Wang\",\"school\":\"No.1\"}]}");
        assertEquals(3, assistants.get(0).getId());
        // The school field is what getSubtitle returns.
        assertEquals("No.1", assistants.get(0).getSubtitle());

        List<LessonQuiz> quizzes = new LessonQuizListParser().parseList("{\"quiz_list\":[{\"quizid\":9,\"work_start\":100,\"work_end\":200,\"quiz_name\":\"Q\"}],"
                + "\"lesson_list\":[{\"lessonid\":1,\"lesson_start\":10,\"lesson_end\":20,\"lesson_type\":3000,\"subject\":2}]}");
        // The lesson comes first with category 0 and the quiz after it with category 1, even
        // though quiz_list is written first in the text.
        assertEquals(1, quizzes.get(0).getId());
        assertEquals(0, quizzes.get(0).getCategory());
        assertEquals(3000, quizzes.get(0).getType());
        assertEquals(10, quizzes.get(0).getStart());
        // For the quiz, the id comes from quizid and the end from work_end.
        assertEquals(9, quizzes.get(1).getId());
        assertEquals(1, quizzes.get(1).getCategory());
        assertEquals(200, quizzes.get(1).getEnd());
        assertEquals("Q", quizzes.get(1).getName());

        List<Message2> messages = new MessageListParser().parseList("{\"list\":[{\"messageid\":4,\"push_num\":6,\"read_status\":1,\"value\":\"http://x\"}]}");
        assertEquals(4, messages.get(0).getMessageId());
        // push_num is read as the type, and a missing title gives "" rather than null.
        assertEquals(6, messages.get(0).getType());
        assertEquals(1, messages.get(0).getReadStatus());
        assertEquals("", messages.get(0).getTitle());

        List<HomeworkLesson> homework = new HomeworkListParser().parseList("{\"list\":[{\"upload_time\":5,\"homework_question_info\":"
                + "{\"question_list\":[{\"questionid\":\"q1\",\"right_flag\":0},{\"questionid\":\"q2\",\"right_flag\":1}]}},{\"upload_time\":6}]}");
        assertEquals(5, homework.get(0).getUploadTime());
        // Both homework items count, including the second one, which has no
        // homework_question_info.
        assertEquals(2, homework.size());

        assertEquals(2, new BannerListParser().parseList("{\"rotation_list\":[{},{}]}").size());
        assertEquals(1, new LessonListParser().parseList("{\"lesson_list\":[{}]}").size());
        assertEquals(1, new LessonRecordParser().parseList("{\"record_list\":[{}]}").size());
        assertEquals(1, new PraiseListParser().parseList("{\"praise_list\":[{}]}").size());
        assertEquals(1, new SubjectProgressParser().parseList("{\"list\":[{\"lesson_info\":[{\"title\":\"t\"}]}]}").size());
    }

    @Test
    public void objectParsersReadTheirShapes() throws JSONException {
        Order1V1Package pkg = (Order1V1Package) new PackageDetailParser().parseObject("{\"package_info\":{\"original_price\":300,\"price_discount\":60,"
                + "\"lesson_discount\":9,\"current_price\":240,\"package_pic\":\"p.png\",\"grade\":\"初一\",\"lesson_total\":12}}");
        assertEquals(300, pkg.getOriginPrice());
        // price_discount becomes the discount price and package_pic the image url.
        assertEquals(60, pkg.getDiscountPrice());
        assertEquals(240, pkg.getCurrentPrice());
        assertEquals("p.png", pkg.getImageUrl());
        assertEquals("初一", pkg.getGrade());

        PackageInfo info = (PackageInfo) new PackageInfoParser().parseObject("{\"package_info\":{\"packageid\":8,\"original_price\":99.5,\"package_pic\":\"s.png\","
                + "\"sc_list\":[{\"courseid\":4,\"course_name\":\"Class A\",\"lesson_time\":\"Sat 9:00\"}]}}");
        assertEquals(8, info.getPackageId());
        // An original_price of 99.5 reads as 99, cut off the same way as work_year.
        assertEquals(99, info.getOriginPrice());
        assertEquals("s.png", info.getImageUrl());

        @SuppressWarnings("unchecked")
        Map<String, Map<String, List<Integer>>> conf = (Map<String, Map<String, List<Integer>>>) new PackageConfigParser()
                .parseObject("{\"package_config\":{\"3000\":{\"200\":[2,3]},\"0\":{},\"77\":{\"100\":[1]}}}");
        // Only two of the three keys are kept: "3000" and the empty "0" stay, but "77" does not.
        assertEquals(2, conf.size());
        // Reads index 1 of [2,3], found under "3000" and then "200".
        assertEquals(3, (int) conf.get("3000").get("200").get(1));
        assertTrue(conf.get("0").isEmpty());

        // The object parsers return instances of their model class, and AssistantParser also reads
        // a single assistant from ass_info.
        assertTrue(new VideoInfoParser().parseObject("{\"video_info\":{}}") instanceof VideoInfo);
        assertTrue(new AssistantParser().parseObject("{\"ass_info\":{\"assistantid\":2}}") instanceof Assistant);
        // an object parser has no list, and a list parser no object
        assertTrue(new VideoInfoParser().parseList("{}").isEmpty());
        // A list parser's parseObject gives null here.
        assertNull(new TeacherListParser().parseObject("{\"tea_list\":[]}"));
    }

    @Test
    public void missingOptionalKeysGiveEmptyResults() throws JSONException {
        // With {} each of these gives an empty collection rather than throwing, unlike the parsers
        // in missingRequiredKeysThrow.
        assertTrue(new HomeworkListParser().parseList("{}").isEmpty());
        assertTrue(new MessageListParser().parseList("{}").isEmpty());
        assertTrue(new SubjectProgressParser().parseList("{}").isEmpty());
        assertTrue(new LessonQuizListParser().parseList("{}").isEmpty());
        assertTrue(((Map<?, ?>) new PackageConfigParser().parseObject("{}")).isEmpty());
    }

    @Test
    public void missingRequiredKeysThrow() {
        BaseParser<?>[] listParsers = {new TeacherListParser(), new AssistantParser(), new BannerListParser(), new LessonListParser(),
                new LessonRecordParser(), new PraiseListParser()};
        for (BaseParser<?> parser : listParsers) {
            try {
                // Each parser must throw; the fail message names the parser that did not.
                parser.parseList("{}");
                fail(parser.getClass().getSimpleName());
            } catch (JSONException expected) {
            }
        }
        // the package parsers need package_info, and the class package its sc_list
        String[] objects = {"{}", "{}", "{}", "{}", "{\"package_info\":{}}"};
        BaseParser<?>[] objectParsers = {new VideoInfoParser(), new AssistantParser(), new PackageDetailParser(), new PackageInfoParser(),
                new PackageInfoParser()};
        // The two arrays are paired by index, so their lengths must stay equal when a case is
        // added.
        for (int i = 0; i < objects.length; i++) {
            try {
                objectParsers[i].parseObject(objects[i]);
                fail(objectParsers[i].getClass().getSimpleName());
            } catch (JSONException expected) {
            }
        }
    }

    @Test
    public void mergerOrdersHomeworkAndWorkByUploadTime() throws JSONException {
        String json = "{\"list\":[{\"upload_time\":3},{\"upload_time\":0},{\"upload_time\":8}],"
                + "\"work_list\":[{\"upload_time\":1},{\"upload_time\":5},{\"upload_time\":0},{\"upload_time\":9}]}";
        // Walking from the ends: h8 beats w9, h0 is skipped, and h3 beats w9; homework is then
        // used up, and work gives 9 and 5, skips 0, then gives 1.
        List<?> merged = new LessonListMerger().parseList(json);
        StringBuilder order = new StringBuilder();
        for (Object item : merged) {
            // Items are told apart by class, since the merged list mixes LessonWork and
            // HomeworkLesson objects.
            order.append(item instanceof LessonWork ? "w" + ((LessonWork) item).getUploadTime() : "h" + ((HomeworkLesson) item).getUploadTime()).append(' ');
        }
        // both lists are walked from their ends, the smaller time first, then the rest of either;
        // items with time 0 are left out
        assertEquals("h8 h3 w9 w5 w1 ", order.toString());
    }
}
