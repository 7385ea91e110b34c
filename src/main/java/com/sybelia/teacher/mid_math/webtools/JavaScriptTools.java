/*
 * Holds a browser script, kept as one Java string, that turns groups of clickable options in a
 * page into single-choice questions. When the page loads, the script gathers elements by class
 * name and gives each option a click handler. The handler marks that option as chosen, clears the
 * mark from its siblings, and reports the choice by calling jump_question on a global object named
 * jsInterface. Class matching works through regular expressions over className, and the handler
 * calls the helper functions in turn.
 */
package com.sybelia.teacher.mid_math.webtools;

public class JavaScriptTools {
    /**
     * Each call returns the same literal. On a click, jump_question receives the innerHTML of the
     * option's first h element and of its first element with class 'checkbox'. If either element
     * is absent, reading innerHTML throws inside the handler, so the sibling clearing and the
     * count check after it do not run.
     */
    public static String getSelectOptionJS(){
        // Each four-backslash b in the Java literal becomes two backslashes in the script text and
        // then a word-boundary token in the RegExp. So getByClass matches case-insensitively and
        // also inside hyphenated names: a className of 'JS-dd-extra' matches 'JS-dd'. hasClass and
        // removeClass instead require whitespace or the string's ends around the name. siblings
        // returns element nodes only, in document order, without the node itself. On a click, the
        // parent gets 'JS-done' and the option gets 'on'. The count of 'JS-done' elements is then
        // compared with the 'radio-check' count taken at load time.
        return "function getByClass(sClass){\n" +
                "        var aEle=document.getElementsByTagName('*');\n" +
                "        var aResult=[];\n" +
                "        var re=new RegExp('\\\\b'+sClass+'\\\\b', 'i');\n" +
                "        var i=0;\n" +
                "        for(i=0;i<aEle.length;i++)\n" +
                "        {\n" +
                "            if(re.test(aEle[i].className))\n" +
                "            {\n" +
                "                aResult.push(aEle[i]);\n" +
                "            }\n" +
                "        }\n" +
                "        return aResult;\n" +
                "    }\n" +
                "    function siblings(o) { //参数o就是想取谁的兄弟节点，就把那个元素传进去 \n" +
                "        var a = []; //定义一个数组，用来存o的兄弟元素 \n" +
                "        var p = o.previousSibling;\n" +
                "        while (p) { //先取o的哥哥们 判断有没有上一个哥哥元素，如果有则往下执行 p表示previousSibling \n" +
                "            if (p.nodeType === 1) {\n" +
                "                a.push(p);\n" +
                "            }\n" +
                "            p = p.previousSibling //最后把上一个节点赋给p \n" +
                "        }\n" +
                "        a.reverse() //把顺序反转一下 这样元素的顺序就是按先后的了 \n" +
                "        var n = o.nextSibling; //再取o的弟弟 \n" +
                "        while (n) { //判断有没有下一个弟弟结点 n是nextSibling的意思 \n" +
                "            if (n.nodeType === 1) {\n" +
                "                a.push(n);\n" +
                "            }\n" +
                "            n = n.nextSibling;\n" +
                "        }\n" +
                "        return a //最后按从老大到老小的顺序，把这一组元素返回 \n" +
                "    }\n" +
                "    function hasClass(obj, cls) {\n" +
                "    return obj.className.match(new RegExp('(\\\\s|^)' + cls + '(\\\\s|$)'));\n" +
                "    }\n" +
                "\n" +
                "    function addClass(obj, cls) {\n" +
                "        if (!this.hasClass(obj, cls)) obj.className += \" \" + cls;\n" +
                "    }\n" +
                "\n" +
                "    function removeClass(obj, cls) {\n" +
                "        if (hasClass(obj, cls)) {\n" +
                "            var reg = new RegExp('(\\\\s|^)' + cls + '(\\\\s|$)');\n" +
                "            obj.className = obj.className.replace(reg, ' ');\n" +
                "        }\n" +
                "    }\n" +
                "\n" +
                "    function checkEnd(len){\n" +
                "        var onLen = getByClass('JS-done').length;\n" +
                "        if (onLen === len) {\n" +
                "            //alert('都做完了！')\n" +
                "        };\n" +
                "    }\n" +
                "\n" +
                "\n" +
                "    window.onload = function(){\n" +
                "\n" +
                "        var test = getByClass('radio-check');\n" +
                "        var testLength = test.length;\n" +
                "        var dd = getByClass('JS-dd');\n" +
                "\n" +
                "\n" +
                "        for (var i = dd.length - 1; i >= 0; i--) {\n" +
                "            dd[i].onclick = function(e){\n" +
                "                addClass(this.parentNode,'JS-done');\n" +
                "                addClass(this,'on');\n" +
                "\t\t\t\tjsInterface.jump_question(this.getElementsByTagName('h')[0].innerHTML, this.getElementsByClassName('checkbox')[0].innerHTML);\n" +
                "                var siblingsEle = siblings(this);\n" +
                "                for (var j = siblingsEle.length - 1; j >= 0; j--) {\n" +
                "                    removeClass(siblingsEle[j],'on')\n" +
                "                };\n" +
                "                checkEnd(testLength);\n" +
                "            }\n" +
                "        };\n" +
                "    }";
    }
}
