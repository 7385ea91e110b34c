package com.sybelia.teacher.mid_math.webtools;

import com.sybelia.teacher.javabean.test.Option;
import com.sybelia.teacher.mid_math.javabean.AnyStuQuesAnalyResult;
import com.sybelia.teacher.mid_math.javabean.WorkBookAnyAskBean;
import com.sybelia.teacher.prim_math.webtools.GetHtmlTools;

/**
 * Mid-math twin of GetHtmlTools (whose head, bottom and title builders it shares): the asks of a
 * question analysis, and the "查看解析" links that call the page's jsInterface.jump_next with
 * "askId_ispub_name".
 */
public class HtmlTools extends GetHtmlTools {

    /** One choice ask: its subject and options, the right option marked. */
    public static String getOneSelectQuestionHtml(WorkBookAnyAskBean ask, String num) {
        String right = ask.getAnswer() == null ? "" : ask.getAnswer().getOption();
        StringBuilder hh = new StringBuilder();
        for (Option o : ask.getOptions()) {
            String check_class = o.getOption().equalsIgnoreCase(right) ? "JS-dd clr on" : "JS-dd clr";
            hh.append("<dd class=\"").append(check_class).append("\"><h style=\"display:none\">").append(ask.getAsk_id())
                    .append("</h><span class=\"checkbox\" >").append(o.getOption().toUpperCase()).append("</span><p>")
                    .append(o.getContent()).append("</p><p><img src=\"").append(o.getImage().getUrl()).append("\" alt=\"\"/></p></dd>");
        }
        return getQuestionTitleHtml(ask.getSubject().getContent(), ask.getSubject().getImage().getUrl(), num)
                + "<table width=\"100%\" border=\"0\" cellspacing=\"0\"><tr><dl class=\"radio-check\">" + hh + "</dl></tr></table>";
    }

    /** One worked ask: its subject and the answer. */
    public static String getAskQuestionHtml(WorkBookAnyAskBean ask, String num) {
        String answer = ask.getAnswer() == null ? "" : ask.getAnswer().getContent();
        return getQuestionTitleHtml(ask.getSubject().getContent(), ask.getSubject().getImage().getUrl(), num)
                + "<p class=\"answer\">" + answer + "</p>\n";
    }

    /** The link to the one ask's solving steps. */
    public static String getApprise(AnyStuQuesAnalyResult result, String name) {
        String askId = result.getAsk_list().isEmpty() ? "0" : result.getAsk_list().get(0).getAsk_id();
        return appriseLink(askId + "_false_" + name);
    }

    /** The link to the whole question's solving steps. */
    public static String getPubAppriseHtml(AnyStuQuesAnalyResult result) {
        return appriseLink(result.getQuestion_id() + "_true_解析");
    }

    private static String appriseLink(String id) {
        return "<p><a class=\"apprise\" href=\"javascript:;\" onclick=\"jump_next('" + id + "')\">查看解析</a></p>\n";
    }

    /** The script behind the links. */
    public static String getOneAskAppriseJs() {
        return "<script language=\"javascript\">function jump_next(id){jsInterface.jump_next(id);}</script>\n";
    }
}
