/*
 * Robolectric tests that walk the mid-math teacher screens, building each screen from an intent
 * and the next screen from the intent it started. The first test starts from hand-made answer
 * counts and goes through the analysis page's WebView link to the solving steps. The second
 * fetches a class situation through RequestServer, then opens a student's week from the class
 * list. Both sign in first, and each next screen is built from the intent the previous one
 * started, so the steps must run in the order written.
 */
package com.sybelia.teacher.mid_math.activity;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.sybelia.teacher.OldAppTest;
import com.sybelia.teacher.R;
import com.sybelia.teacher.api.RequestServer;
import com.sybelia.teacher.javabean.menu.MenuClassData;
import com.sybelia.teacher.prim_math.javabean.Analysis.QuesAnalyAddResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MidMathScreensTest extends OldAppTest {

    /**
     * Casts the found view, so an id that is absent (null, then NullPointerException) or not a
     * TextView (ClassCastException) fails the test here rather than in an assertion.
     */
    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** A question's answer counts; its analysis page loads, and the page's link opens the solving steps. */
    @Test
    public void questionAnalysisOpensSteps() {
        signIn("13800000001");
        QuesAnalyAddResult counts = new QuesAnalyAddResult();
        // One right and two wrong answers; only the wrong list shows on screen, so the expected
        // count below is 2.
        counts.setRight_members(Arrays.asList("李明"));
        counts.setWrong_members(Arrays.asList("赵欣", "孙浩"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MidStuQuesAnalyActivity.class).putExtra("bean", counts)
                .putExtra("question_id", "801").putExtra("from", "task").putExtra("name", "第1题").putExtra("class_name", "三年级1班");
        MidStuQuesAnalyActivity analysis = Robolectric.buildActivity(MidStuQuesAnalyActivity.class, intent).setup().get();
        // The count line is the class_name extra, a space, then the number of wrong members, 2,
        // with "名".
        assertEquals("三年级1班 2名", text(analysis, R.id.wrong_num));
        // Every name is followed by "、", including the last one, so two names give "赵欣、孙浩、".
        assertEquals("赵欣、孙浩、", text(analysis, R.id.wrong_member));

        analysis.findViewById(R.id.stu_ques_analy_btn).performClick();
        WebView page = analysis.findViewById(R.id.ques_contetn_web);
        // The page HTML is not loaded synchronously by the click, so the test reads it only after
        // loadDataWithBaseURL has been called.
        waitFor(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
        String html = shadowOf(page).getLastLoadDataWithBaseURL().data;
        // The page must carry the answer time and a link whose argument is the id, "false" and the
        // question's name, joined by underscores.
        assertTrue(html.contains("70秒") && html.contains("jump_next('8011_false_第1题')"));
        // Robolectric runs no JavaScript, so the link is followed by calling the bridge registered
        // as "jsInterface" directly, with the same argument the page would pass.
        ReflectionHelpers.callInstanceMethod(shadowOf(page).getJavascriptInterface("jsInterface"), "jump_next",
                ClassParameter.from(String.class, "8011_false_第1题"));
        // getNextStartedActivity takes the intent off Robolectric's queue, so the second jump_next
        // below is read on its own at the end.
        MMWorkAppriseStepActivity steps = Robolectric.buildActivity(MMWorkAppriseStepActivity.class,
                shadowOf(analysis).getNextStartedActivity()).setup().get();
        assertTrue(text(steps, R.id.step_tv).contains("统一单位") && text(steps, R.id.step_tv).endsWith("答案：70秒"));
        // An ask whose label is empty: the page sends "id_false_", and the steps open without a name.
        ReflectionHelpers.callInstanceMethod(shadowOf(page).getJavascriptInterface("jsInterface"), "jump_next",
                ClassParameter.from(String.class, "8011_false_"));
        // getStringExtra gives null for a missing extra, so "" shows that the name was put as an
        // empty string.
        assertEquals("", shadowOf(analysis).getNextStartedActivity().getStringExtra("name"));
    }

    /** A class's situation lists its students; a student's row opens their week. */
    @Test
    public void classSituationOpensStudentSituation() {
        signIn("13800000001");
        Object[] situation = new Object[1];
        // Calls the request directly. The callback stores the result in a one-slot array, because
        // the anonymous class cannot assign to a local variable.
        RequestServer.getSituationData(RuntimeEnvironment.getApplication(), "/tea/math2/class/9001/2", null, new RequestServer.Callback() {
            public void onSuccess(Object object) {
                situation[0] = object;
            }

            // A failed request leaves the slot null, so the wait below is never satisfied.
            public void onFail(Object object) {
            }
        }, false, false, false);
        waitFor(() -> situation[0] != null);
        MenuClassData tab = new MenuClassData();
        // The tab's class id matches the 9001 in the request path above.
        tab.setUnit_class_id("9001");
        tab.setUnit_class_name("三年级1班");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MidClassStudyInfo.class)
                .putExtra("bean", (java.io.Serializable) situation[0]).putExtra("name", tab);
        MidClassStudyInfo info = Robolectric.buildActivity(MidClassStudyInfo.class, intent).setup().get();
        ListView students = info.findViewById(R.id.old_list);
        // Two students are listed for class 9001.
        assertEquals(2, students.getAdapter().getCount());
        // A null view with position 0 and id 0 is enough for the list's click listener to act on
        // the first row.
        students.performItemClick(null, 0, 0);
        MidStudentSituationActivity week = Robolectric.buildActivity(MidStudentSituationActivity.class, nextStarted(info)).setup().get();
        // The title is the student's name plus "的学习情况", which shows that the first row is 李明.
        assertEquals("李明的学习情况", text(week, R.id.top_infotxt));
        assertEquals(2, ((ListView) week.findViewById(R.id.lastweek_list)).getAdapter().getCount()); // header row + 1 test
        // One knowledge point that the student has not mastered.
        assertEquals(1, ((ListView) week.findViewById(R.id.un_master_knowledge)).getAdapter().getCount());
    }
}
