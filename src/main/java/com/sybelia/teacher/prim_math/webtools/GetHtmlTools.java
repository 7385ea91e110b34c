/*
 * Builds the HTML strings shown for questions, answers and videos by joining fixed markup with the
 * values passed in, which are inserted verbatim. A page is meant to be getHtmlHead, then fragments
 * from the other methods, then getHtmlBottom, since the head opens the body that the bottom
 * closes. getOneSelectQuestionHtml uses getQuestionTitleHtml for the stem, and getVideoListHtml
 * items are meant to sit inside the list that getContentHtml wraps. No state is kept between
 * calls; every method is static and returns a new string.
 */
package com.sybelia.teacher.prim_math.webtools;

import android.text.TextUtils;

import com.sybelia.teacher.javabean.test.Ask;
import com.sybelia.teacher.javabean.test.Option;
import com.sybelia.teacher.prim_math.javabean.Analysis.StuQuesAnalyResult;
import com.sybelia.teacher.prim_math.javabean.workManage.PubtestData;
import com.sybelia.teacher.utils.LogUtil;

import java.util.ArrayList;

/**
 * Description: 根据试题信息，组装需要显示的html
 */
public class GetHtmlTools {

    /**
     * 加载html的头部
     */
    public static String getHtmlHead(String... JSs) {
        // Script snippets are appended in argument order with no separator, so each must end its
        // own statements; with no arguments the script block is empty.
        String js = "";
        for (String i : JSs) {
            js += i;
        }
        // The stylesheet and MathJax paths are relative, so they resolve against the page's base
        // URL. MathJax treats $...$ and \(...\) as inline math and $$...$$ and \[...\] as display
        // math, and its loading message and menu are hidden.
        String html_head = "<!DOCTYPE html>\n" +
                "<html>\n" +
                "<head>\n" +
                "<meta charset=\"utf-8\">\n" +
                "<meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge,chrome=1\">\n" +
                "<title></title>\n" +
                "<meta name=\"description\" content=\"\">\n" +
                "<meta name=\"keywords\" content=\"\"><link href=\"./app1/css/index.css\" rel=\"stylesheet\">\n" +
                "<script type=\"text/x-mathjax-config\">\n" +
                "    MathJax.Hub.Config({\n" +
                "        styles: {\"#MathJax_Message\": {display:'none'}},\n" +
                "        tex2jax: {\n" +
                "            inlineMath: [ ['$','$'], [\"\\\\(\",\"\\\\)\"] ],\n" +
                "            displayMath: [ ['$$','$$'], [\"\\\\[\",\"\\\\]\"] ],\n" +
                "            processEscapes: true\n" +
                "        },\n" +
                "        \"HTML-CSS\": { linebreaks: { automatic:true,width:\"container\"}},\n" +
                " showMathMenu:false\n" +
                "    });\n" +
                "</script>" +
                "<script type=\"text/javascript\" src=\"./MathJax/MathJax.js?config=default\"></script>" +
                "\n" +
                "<script language=\"javascript\">\n" + js + "\n" +
                "</script>\n" +
                "</head>" +
                "<body >";
        return html_head;
    }

    /**
     * 加载html的尾部
     */
    public static String getHtmlBottom() {
        // Closes the body and html elements that getHtmlHead leaves open.
        String html_content = "</body></html>";
        return html_content;
    }

    /**
     * 获取一道选择题试题的html信息
     * 需要获取，试题题干，选项，选项图片
     */
    public static String getOneSelectQuestionHtml(Ask ask, String num) {
        // Collects one dd element per option, in list order.
        String hh = "";
        //循环拼接选项内容
        for (int i = 0; i < ask.getOptions().size(); i++) {
            Option o = ask.getOptions().get(i);
            // An option gets the extra "on" class when the ask's judge matches its letter ignoring
            // case, so a judge of "b" marks option "B" as chosen.
            String check_class = "JS-dd clr"; // 选项未选中的样式
            if (ask.getJudge().equalsIgnoreCase(o.getOption()))
                check_class = "JS-dd clr on";
            String option_content = o.getContent();
            option_content = dealImageWidth(option_content);
            String option_img = o.getImage().getUrl();
            // Each option carries a hidden element holding the ask id, and its letter is shown
            // upper-cased. The image tag is written for every option, whatever its URL.
            hh = hh +
                    "<dd class=\"" + check_class + "\"><h id=\"" + ask.getAsk_id() + "\" style=\"display:none\">" + ask.getAsk_id() + "</h><span class=\"checkbox\" >" + o.getOption().toUpperCase() + "</span>" +
                    "<p>" +
                    option_content +
                    "</p>" +
                    "<p><img src=\"" + option_img + "\" alt=\"\"/></p></dd>";
        }
        // The numbered stem is placed before the option table in the returned string.
        String head;
        //拼接试题题号和图片
        head = getQuestionTitleHtml(ask.getSubject().getContent(), ask.getSubject().getImage().getUrl(), num);
        //拼接选项内容
        String table = "<table width=\"100%\" border=\"0\" cellspacing=\"0\" id=\"contactTable\"><tr><dl class=\"radio-check\">" +
                hh +
                "</dl></tr></table>";
        //返回一个试题的html
        return head + table;
    }

    /**
     * 拼接试题题干和图片url
     * 题干前加入题号
     */
    public static String getQuestionTitleHtml(String question_title, String img_url, String num) {
        String head = "";
        // num is joined straight onto the stem with no separator, so it must carry its own
        // punctuation: num "1." and stem "2+3=?" give "1.2+3=?".
        head = "<p><span >" + num + (dealImageWidth(question_title)) + "</span></p><p><img src=\"" + img_url + "\" alt=\"\"/></p>\n";
        return head;
    }

    // 原样返回内容
    private static String dealImageWidth(String content) {
        // Returns its input unchanged, so stems and option text pass through as given.
        String str = content;
        return str;
    }

    /**
     * 播放视频的html
     */
    public static String getVideoHtml(String title, String img_url, String video_url) {
        // A null or empty title is replaced by the default video label.
        if (TextUtils.isEmpty(title))
            title = "讲解视频";
        // The URL is placed inside single quotes of a play_video call that the page script must
        // define.
        String play_video_fun=   "play_video('"+video_url+"');";
        String html = "<br/><dl class=\"title-content video\">\n" +
                "    <dt>"+title+"</dt>\n" +
                "    <dd>\n" +
                "        <a href=\"javascript:;\" onclick=\""+ play_video_fun+"\">\n" +
                "            <span class=\"mask\">\n" +
                "<i style='z-index:99;'></i>" +
                "                <img  style=\"display:block;width:100%;height:100%\" src=\""+img_url+"\" alt=\"\"/>\n" +
                "            </span>\n" +
                "        </a>\n" +
                "    </dd>\n" +
                "</dl>";
        // An empty video URL throws away the built block and returns "", so no video entry is
        // shown.
        if (video_url.equals(""))
            html = "";
        return html;
    }

    /**
     * 播放视频列表的html
     */
    public static String getVideoListHtml(String title, String video_url) {
        // One clickable row that calls play_video with the given URL; rows are meant to be joined
        // and passed to getContentHtml.
        String html = "<li><a href=\"#\" onclick=\"play_video('" + video_url + "')\"><i class=\"v\"></i>" +
                "<span>" + title + "</span>" +
                "<i class=\"arr-r\"></i></a></li>";
        return html;
    }

    /**
     * 错题解析里的试题html
     */
    public static String getErrorAskHtml(String question_id, String question_title, String ask_image) {
        String html = "<span >" + question_title + "</span>" +
                "    <p><img  src=\"" + ask_image + "\" alt=\"\"/></p>\n" +
                "    <i class=\"arr-w\"></i>\n";
        return html;
    }

    /**
     * 错题解析里的选项html
     */
    public static String getErrorAnswerHtml(StuQuesAnalyResult stuQuesAnalyResult, String display_type) {
        String content = "";
        // answer_num stays "" when there is only one ask, and becomes "(1)", "(2)" and so on when
        // there are several.
        String answer_num = "";
        for (int i = 0; i < stuQuesAnalyResult.getAsk_list().size(); i++) {
            Ask ask = stuQuesAnalyResult.getAsk_list().get(i);
            ArrayList<Option> options = ask.getOptions();
            //只有一个小题则不显示编号 （N）
            if (stuQuesAnalyResult.getAsk_list().size() > 1)
                answer_num = "(" + (i + 1) + ")";
            // Display "1" writes only options whose is_right is "1", with their letter. Display
            // "3" writes every option without its letter. Any other display value writes nothing.
            for (Option option : options) {
                String option_str = option.getOption();
                //display为1时只显示正确选项
                if (stuQuesAnalyResult.getDisplay().equals("1") && option.getIs_right().equals("1"))
                    content += "<span >" + answer_num + option_str + "   " + option.getContent() + "</span>" +
                            "    <p><img  src=\"" + option.getImage().getUrl() + "\" alt=\"\"/></p>\n" +
                            "    <i class=\"arr-w\"></i>\n";
                //display为3时显示所有选项
                if (stuQuesAnalyResult.getDisplay().equals("3"))
                    content += "<span >" + answer_num + "   " + option.getContent() + "</span>" +
                            "    <p><img  src=\"" + option.getImage().getUrl() + "\" alt=\"\"/></p>\n" +
                            "    <i class=\"arr-w\"></i>\n";
            }
        }
        return content;
    }

    /**
     * 选题列表里面的item里面的数据
     */
    public static String getListItemData(String id, String quesHtml, PubtestData pubtestData) {
        String classStr = "";
        // A selected item gets the "on" class.
        if (pubtestData.getIs_select().equals("1"))
            classStr = " class='on' ";

        // The li id comes from id and the inner div id from the item's cid, followed by the
        // workbook it came from.
        String content = "<li" + classStr + " id='" + id + "'><div id='"+pubtestData.getCid()+"'>" + quesHtml
                + "</div><aside><span class='gray'>习题出处:</span><span class='green'>"
                + pubtestData.getWorkbook_name() + "</span></aside></li>";
        // Each built item is written to the error log.
        LogUtil.showError(GetHtmlTools.class, content);
        return content;

    }

    /**
     * 拼接内容view
     */
    public static String getContentHtml(String html_content) {
        // Wraps the joined list rows under the heading that offers video explanations.
        String html = "<br/><dl class=\"title-content list\">\n" +
                "    <dt>没有解题思路，查看视频讲解</dt>\n" +
                "    <dd>\n" +
                "        <ul class=\"go-list\">\n" +
                html_content +
                "        </ul>\n" +
                "    </dd>\n" +
                "</dl>";
        return html;
    }
}
