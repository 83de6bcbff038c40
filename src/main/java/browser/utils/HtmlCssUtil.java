/*
 * Builds the browser's local start page as an HTML file and a separate CSS file. saveHtml and
 * saveCss each run on the GeekThreadPools pool, make sure their target file exists and write it.
 * saveHtml hands off to getHtml, which gathers light-app and stock launcher entries, renders each
 * one as a bookmark card, and wraps them in a page with a search form and pull-down gesture
 * scripts. The page links to the CSS path from AppAllUseUtil, so it depends on saveCss having
 * written that file. After writing, each path either calls the caller's CallBack or, when none is
 * given, posts a sticky RELOADHOME HomeActivityEvent. Any exception is swallowed, so a failed
 * write produces neither the callback nor the event.
 */
package browser.utils;

import android.text.TextUtils;

import com.example.moduledatabase.sp.UserPreference;
import com.example.moduledatabase.sp.UserPreferenceDefault;
import com.example.moduledatabase.sql.LauncherProviderWrapper;
import com.example.moduledatabase.sql.model.LauncherIconBean;
import com.example.moduledatabase.sql.model.MiniProgramEvent;
import com.geek.thread.GeekThreadPools;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulebase.utils.FileUtil;
import com.norvanex.modulefunc.utils.AppAllUseUtil;
import com.norvanex.moduleuser.utils.DataListUtil;
import com.norvanex.moduleuser.utils.MyUtils;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * Holds only static members, so callers never create an instance.
 */
public class HtmlCssUtil {

    /**
     * Sample fragment for the custom home HTML. It sets a WIDGET config object, loads the QWeather
     * standard widget script, then rewrites the page's title element. Nothing in this class reads
     * it.
     */
    public static String example_HTML = "<div id=\"he-plugin-standard\" style='margin: 0 auto;'></div>\n" +
            "<script>\n" +
            "WIDGET = {\n" +
            "\"CONFIG\": {\n" +
            "\"layout\": \"1\",\n" +
            "\"width\": \"360\",\n" +
            "\"height\": \"150\",\n" +
            "\"background\": \"5\",\n" +
            "\"dataColor\": \"FFFFFF\",\n" +
            "\"key\": \"YOUR_QWEATHER_KEY\"\n" +
            "}\n" +
            "}\n" +
            "</script>\n" +
            "<script src=\"https://widget.qweather.net/standard/static/js/he-standard-common.js?v=2.0\"></script>\n" +
            "<script type=\"text/javascript\">\n" +
            "var s = false;\n" +
            "var t =document.getElementsByTagName(\"title\")[0];\n" +
            "if(s){\n" +
            "t.innerHTML = str[0]+str[1];\n" +
            "}else{\n" +
            "t.innerHTML = str[0];\n" +
            "}\n" +
            "</script>";


    /**
     * Sample stylesheet that restyles the same selectors the generated page uses (#content,
     * .search_bar, #box_container, .box, .title, .bdSug_wpr). saveCss writes custom CSS after
     * getCss, so rules like these override the defaults at equal specificity. The nth-child(5n)
     * rule gives every card a right margin except the fifth card of each row.
     */
    public static String example_CSS = "body {\n" +
            "background-position:top center;\n" +
            "background-size: 100% auto;\n" +
            "padding-bottom:50px;\n" +
            "}\n" +
            "/* 展示内容整体 */\n" +
            "#content {\n" +
            "/* top可以调节显示内容距离手机顶部的距离 */\n" +
            "top: 100px;\n" +
            "}\n" +
            "/* 搜索框 */\n" +
            ".search_bar {\n" +
            "/* 阴影效果 */\n" +
            "box-shadow: 0 0 18px rgba(70,70,40,0.255);\n" +
            "/* 模糊效果 */\n" +
            "backdrop-filter: blur(5px);\n" +
            "/* 背景色 */\n" +
            "background-color: rgba(255,255,255,.100);\n" +
            "/* 圆角 */\n" +
            "border-radius: 10px;\n" +
            "display: table;\n" +
            "/* 宽度 */\n" +
            "width: 88%;\n" +
            "/* 高度 */\n" +
            "height: 30px;\n" +
            "max-width: 400px;\n" +
            "margin: 10px auto;\n" +
            "text-align:center;\n" +
            "font-size:30px;\n" +
            "border:0;\n" +
            "outline:none;\n" +
            "font-weight:560;\n" +
            "-webkit-transition-duration: 0.4s;\n" +
            "transition-duration: 0.4s;\n" +
            "animation:search-bar 1s;\n" +
            "}\n" +
            "/* 内部图标 */\n" +
            ".overlay{border-radius: 10px;}/* 搜索框的动画 */\n" +
            "@keyframes search-bar {\n" +
            "0% {max-width: 100px;}\n" +
            "100% {max-width: 400px;}\n" +
            "}\n" +
            "/* 收纳所有收藏卡片的容器 */\n" +
            "#box_container {\n" +
            "width: 88%;\n" +
            "-webkit-transition-duration: 0.4s;\n" +
            "transition-duration: 0.4s;\n" +
            "animation:box-container 1s;\n" +
            "}\n" +
            "/* 单个收藏卡片（包括图标和文字区域） */\n" +
            ".box{\n" +
            "margin:0;\n" +
            "width:15%\n" +
            "}\n" +
            "/* 单个收藏卡片的图标区域 */\n" +
            ".title{\n" +
            "box-shadow: 0 0 18px rgba(70,70,40,0.255);\n" +
            "background-color: rgba(255,255,255,.100);\n" +
            "border-radius: 10px;\n" +
            "}\n" +
            "/* 用于设置卡片之间的间距（每行的第5列除外） */\n" +
            "#box_container>.box:not(:nth-child(5n)){\n" +
            "margin:0 6% 0 0;\n" +
            "}\n" +
            "/* 用于设置搜索时的词条联想框 */\n" +
            ".bdSug_wpr {\n" +
            "border:0px none #FFFFFF !important;\n" +
            "border-top:13px solid transparent !important;\n" +
            "background: rgba(255,255,255,0.2) !important;\n" +
            "backdrop-filter: blur(10px);\n" +
            "}";
    /**
     * Returns the fixed base stylesheet. The only variable part is the colour of the card labels
     * (.url), which comes from the font-colour preference.
     */
    public static String getCss() {
        int fontsColor = UserPreferenceDefault.getFontsColor();
        // Drops the alpha byte from an ARGB int: 0xFF336699 gives "ff336699", which becomes
        // "#336699". It assumes an alpha of 0x10 or more, so that toHexString yields all eight
        // digits.
        String s = "#" + Integer.toHexString(fontsColor).substring(2);
        // The card grid is sized in 64px steps: a card is 46px wide with 9px side margins, so
        // 46+9+9 = 64. Each min-width query adds one column; at a 320px-wide screen,
        // #box_container is 256px, which is four cards. The #content top offset likewise grows in
        // steps with screen height.
        String css = "* {padding:0;margin:0;box-sizing:border-box;}" +
                "html{height:100%;-webkit-tap-highlight-color:rgba(0, 0, 0, 0.1);-webkit-focus-ring-color: rgba(0, 0, 0, 0);}" +
                "body{min-height:100%;max-width:100%; width: 600px;background: translate;margin: auto;text-align: center;}" +
                "#gesture-indicator{height:100%;left:0;right:0;position:absolute;top:0;bottom:0;z-index:0;overflow:hidden;word-break:break-all}" +
                "#content{position: absolute;max-width: 600px;width: 100%;}" +
                "#content{top:25%;transition:0.14s;}@media only screen and (min-height:250px){#content{top:62px}}@media only screen and (min-height:350px){#content{top:87px}}@media only screen and (min-height:450px){#content{top:135px}}@media only screen and (min-height:650px){#content{top:195px}}@media only screen and (min-height:850px){#content{top:255px}}" +
                ".logo{font-size:28px;font-weight:bold; white-space: normal; word-wrap: break-word; overflow: auto;text-decoration:none; color: #1b1b1b;}" +
                "img.smaller{height:72px;border-radius:18px;object-fit: cover;}" +
                "span {display: block;overflow: hidden;padding-left:5px;vertical-align:middle;}" +
                ".search_part{margin-bottom:20px;}" +
                ".search.icon {color: #1b1b1b; width: 12px; height: 12px; border: solid 2px currentColor; border-radius: 100%; -webkit-transform: rotate(-45deg); transform: rotate(-45deg); text-align: center; margin: auto; } .search.icon:before {content: ''; position: absolute; top: 10px; left: 3px; height: 5px; width: 2px; background-color: currentColor; }" +
                ".search_bar{display:table; vertical-align:middle;width:90%;max-width:600px;margin:15px auto 0;}#search_input{height:46px;padding:0 12px;width:100%;outline:none;border:none; font-size: 15px;background-color:transparent;}" +
                "#search_submit{display: none;outline:none;height:46px; width: 56px; float:right;font-size: 15px; font-weight:bold; border:none; background-color:transparent; padding: 0 10px;}" +
                ".search_bar{border:1px solid rgba(0, 0, 0, 0.24); border-radius: 24px; background: rgba(255, 255, 255, 0.0);}#search_input,#search_submit{color:#1b1b1b;}" +
                ".bdSug_wpr{overflow-y: scroll !important;max-height:30% !important;background:rgba(255, 255, 255, 1.0) !important;border:1px solid !important; border-color:rgba(0, 0, 0, 0.15) !important; border-radius:0 0 24px 24px;}" +
                ".bdSug_wpr table{background:none !important;}" +
                ".bdSug_wpr td{margin:4px !important;padding:10px !important;color:#1b1b1b; background:none; }" +
                ".bdSug_sd{height: 0px !important;}" +
                ".bdSug_app{display:none !important;}" +
                "#bookmark_part {text-align: center; max-width:600px; background-color: transparent; margin: 0 auto; padding: 0; border-radius: 0px;}" +
                "#box_container{text-align:left;margin:0 auto;font-size: 0;}" +
                ".box {margin: 4px 9px 4px; width: 46px;border: 0; position:relative; display: inline-block;text-align: center;}" +
                ".box a {width: 100%;height: 100%;position: absolute;left: 0;top: 0;}" +
                ".overlay {margin: 0 auto;position: absolute;left: 0;top: 0;right: 0;border-radius: 23px;width:46px;height: 46px;}" +
                ".title {border-radius: 23px; color: #ffffff; width:46px; line-height:46px; height: 46px; font-size: 15px;margin: 0 auto;}" +
                ".url {margin: 2px auto;width: 46px; height: 20px;line-height: 20px;white-space: normal;word-wrap: break-word;overflow: hidden;text-overflow: clip;-o-text-overflow: clip;ms-text-overflow: clip;color: "+s+";font-size: 10px;}" +
                "@media only screen and (min-width:128px){#box_container{width:64px}}@media only screen and (min-width:192px){#box_container{width:128px}}@media only screen and (min-width:256px){#box_container{width:192px}}@media only screen and (min-width:320px){#box_container{width:256px}}@media only screen and (min-width:384px){#box_container{width:320px}}@media only screen and (min-width:448px){#box_container{width:384px}}@media only screen and (min-width:512px){#box_container{width:448px}}@media only screen and (min-width:576px){#box_container{width:512px}}" +
                ".sort-ghost {opacity: 0.3;}";

        return css;

    }

    /**
     * Entry point for rebuilding the home HTML. mcb is not called here; it is passed through to
     * getHtml, which calls it once the page is written.
     */
    public static void saveHtml(CallBack mcb) {
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                try {
                    UserPreference.read("CUSTCOMHTML", "");


                    String htmlHomeUrl = AppAllUseUtil.getInstance().getHtmlHomeUrl();
                    AppAllUseUtil.getInstance().setDaohangUrl("https://m/" + htmlHomeUrl, true);
                    // createNewFile throws if the parent directory is missing. The catch below
                    // then ends the task with nothing written and no notification.
                    File file = new File(htmlHomeUrl);
                    if (!file.exists()) {
                        file.createNewFile();
                    }
                    // The return value is ignored because getHtml only returns null; the real work
                    // finishes inside its DataListUtil callback.
                    getHtml(file, mcb);
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * Writes the stylesheet that the generated HTML links to. Its content is getCss() followed by
     * the user's custom CSS from "CUSTCOMHTMLCSS", which is empty by default.
     */
    public static void saveCss(CallBack mcb) {
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                try {
                    String css = UserPreference.read("CUSTCOMHTMLCSS", "");
                    File filecss = new File(AppAllUseUtil.getInstance().getHtmlHomeCssUrl());
                    if (!filecss.exists()) {
                        filecss.createNewFile();
                    }
                    // Putting the custom CSS last lets its rules override the base rules of equal
                    // specificity.
                    FileUtil.saveText(filecss, getCss() + css);
                    // The event is posted sticky, so a subscriber that registers after the write
                    // still receives the reload request.
                    if (mcb != null)
                        mcb.res();
                    else
                        EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.RELOADHOME));
                } catch (Exception e) {

                }
            }
        });


    }

    /**
     * Renders and writes the home page from inside the DataListUtil.Loghtapp callback, then
     * returns null at once. Whether the file exists by the time this returns depends on when
     * Loghtapp calls bk.
     */
    public static String getHtml(File file,CallBack mcb) {
        ArrayList<LauncherIconBean> dataSourceList_sc=new ArrayList<>();
        DataListUtil.getInstance(null).Loghtapp(new DataListUtil.CallBack() {
            @Override
            public void bk(ArrayList<LauncherIconBean> pre_dataSourceList_sc, int userpreference_ui_lightapp_fontscolor) {
                //收藏夹桌面
                ArrayList<LauncherIconBean> stockLuncher = LauncherProviderWrapper.getStockLuncher();
                // Adds stock launcher entries to the list DataListUtil supplied, then sorts the
                // combined list with MyUtils.sortData before the cards are rendered.
                pre_dataSourceList_sc.addAll(stockLuncher);
                //排序后填入
                ArrayList<LauncherIconBean>   launcherIconBeans =MyUtils.sortData(pre_dataSourceList_sc);
                dataSourceList_sc.addAll(launcherIconBeans);



                // Each entry becomes one div.box card: a text icon, an image overlay, a label and
                // a full-size link.
                StringBuffer stringBuffer=new StringBuffer();
                for(LauncherIconBean item : dataSourceList_sc){
                    // Remembers where this card starts, so that a card failing halfway can be cut
                    // back out at the catch. Without this, a partial div would be left in the
                    // page.
                    int entryStart = stringBuffer.length();
                    try{
                        stringBuffer.append("  <div class=\"box\"><p class=\"title\" aria-hidden=\"true\" style=\"\">");
                        // Entries with id -1 show the first letter of their title as a text icon.
                        // An empty title throws here and that entry is left out.
                        if(item.getId()==-1){
                            stringBuffer.append(escapeHtml(item.getTitle().getTitle().substring(0,1)));
                            // Mutates the bean itself: its URL gets the norvanex:goLight# prefix
                            // before the link is appended below, so the card opens through that
                            // scheme.
                            item.setUrl("norvanex:goLight#" + item.getUrl());
                        }else{
                            if(TextUtils.isEmpty(item.getTitle().getImg())||(!item.getTitle().getImg().startsWith("http")&&!item.getTitle().getImg().startsWith("/"))){
                                stringBuffer.append(escapeHtml(item.getTitle().getStitle()));
                            }

                        }

                        stringBuffer.append("</p>\n" +"<div class=\"overlay\"\n" +"style=\"background: url('");

                        // Every value placed into the markup goes through escapeHtml. Quotes and
                        // angle brackets therefore cannot close the style, href or element early.
                        stringBuffer.append(escapeHtml(item.getTitle().getImg()));
                        stringBuffer.append("') no-repeat;background-size: cover;background-position:center center;\"></div>\n" +
                                "<p class=\"url\" aria-hidden=\"true\">");
                        stringBuffer.append(escapeHtml(item.getTitle().getTitle()));
                        stringBuffer.append("</p><a\n href=\"");

                        stringBuffer.append(escapeHtml(item.getUrl()));
                        stringBuffer.append("\" title=\"雨见浏览器 - 不忘初心的全功能拓展支持浏览器\"></a></div>\n");

                    }catch (Exception e){
                        // Rolls the buffer back to entryStart, dropping only the failed card and
                        // keeping the cards built before it.
                        stringBuffer.setLength(entryStart);

                    }

                }

                // The page links the CSS file by its local path. It places the "CUSTCOMHTML"
                // preference inside the logo link as raw, unescaped HTML, so custom markup such as
                // example_HTML renders as written. The search form sends the input to yjbrowser.go
                // as norvanex:gourl#<text>. A downward drag under 98px fades #content: at 49px,
                // opacity is 1 - 49/98 = 0.5. Releasing past 88.2px calls norvanex:gestureDown#;
                // fadeIn then raises opacity by 10% of its value every 6ms until it reaches 1.
                // opensug.js attaches Baidu search suggestions to the input.
                String html="<html>\n" +
                        "<head>\n" +
                        "    <meta content=\"text/html; charset=utf-8\" http-equiv=\"Content-Type\">\n" +
                        "    <meta name=\"color-scheme\" content=\"light dark\">\n" +
                        "    <meta name=\"viewport\" content=\"width=device-width, initial-scale=1, user-scalable=no, minimal-ui\">\n" +
                        "    <title>主页</title>\n" +
                        "    <link rel=\"stylesheet\" href=\""+AppAllUseUtil.getInstance().getHtmlHomeCssUrl()+"\">\n" +
                        "    <style></style>\n" +
                        "</head>\n" +
                        "<body>\n" +
                        "<div class=\"frosted-glass\" id=\"gesture-indicator\"></div>\n" +
                        "<div id=\"content\">\n" +
                        "    <div class=\"search_part\"><a class=\"logo\" title=\"书签\"><br>"+ UserPreference.read("CUSTCOMHTML", "")
                        +"</a>\n" +
                        "        <form onsubmit=\"return search()\" class=\"search_bar\" title=\"搜索\">\n" +
                        "            <button onclick=\"search()\" id=\"search_submit\" value=\"\" aria-label=\"搜索\">\n" +
                        "                <div class=\"search icon\"></div>\n" +
                        "            </button>\n" +
                        "            <span><input class=\"search\" onfocus=\"showButton()\" onblur=\"hideButton()\" type=\"text\" value=\"\"\n" +
                        "                         autocomplete=\"off\" id=\"search_input\" title=\"搜索\"></span></form>\n" +
                        "    </div>\n" +
                        "    <div id=\"bookmark_part\">\n" +stringBuffer.toString()+
                        "        </div>\n" +
                        "    </div>\n" +
                        "    <script type=\"text/javascript\">function showButton() {\n" +
                        "        document.querySelector(\"#search_submit\").style.display = \"block\"\n" +
                        "    }\n" +
                        "\n" +
                        "    function hideButton() {\n" +
                        "        \"\" == document.querySelector(\"#search_input\").value && (document.querySelector(\"#search_submit\").style.display = \"none\")\n" +
                        "    }\n" +
                        "\n" +
                        "    function search() {\n" +
                        "        var a = document.querySelector(\"#search_input\");\n" +
                        "        if (\"\" != a.value) {\n" +
                        "            try {\n" +
                        "                yjbrowser.go('norvanex:gourl#'+(a.value))\n" +
                        "            } catch (b) {\n" +
                        "                alert(b)\n" +
                        "            }\n" +
                        "            a.value = \"\";\n" +
                        "            document.querySelector(\"#search_submit\").style.display = \"none\";\n" +
                        "            document.activeElement.blur()\n" +
                        "        }\n" +
                        "        return false\n" +
                        "    }\n" +
                        "\n" +
                        "    function fadeIn(element) {\n" +
                        "    if (element && element.style) {\n" +
                        "        var opacity = Math.max(0.05, parseFloat(element.style.opacity) || 1);\n" +
                        "        var interval = setInterval(function() {\n" +
                        "            if (opacity >= 1) {\n" +
                        "                clearInterval(interval);\n" +
                        "            }\n" +
                        "            element.style.opacity = Math.min(1, opacity);\n" +
                        "            opacity += 0.1 * opacity;\n" +
                        "        }, 6);\n" +
                        "    }\n" +
                        "}\n" +
                        "\n" +
                        "    function isGestureDisabled() {\n" +
                        "    if (document.activeElement && document.activeElement.id === \"search_input\") {\n" +
                        "        return true;\n" +
                        "    } else {\n" +
                        "        return (document.documentElement.scrollTop !== 0 || document.body.scrollTop !== 0);\n" +
                        "    }\n" +
                        "}\n" +
                        "\n" +
                        "    function initView(dom) {\n" +
                        "    var contentElement = document.querySelector(\"#content\");\n" +
                        "    var startY = 0;\n" +
                        "    var deltaY = 0;\n" +
                        "    var isDisabledGesture = false;\n" +
                        "\n" +
                        "    dom.addEventListener(\"touchstart\", function(event) {\n" +
                        "        isDisabledGesture = isGestureDisabled();\n" +
                        "        startY = event.touches[0].pageY;\n" +
                        "        deltaY = 0;\n" +
                        "    }, false);\n" +
                        "\n" +
                        "    dom.addEventListener(\"touchmove\", function(event) {\n" +
                        "        if (!isDisabledGesture) {\n" +
                        "            deltaY = event.touches[0].pageY - startY;\n" +
                        "            if (deltaY > 0 && deltaY < 98) {\n" +
                        "                var opacity = Math.max(0.1, 1 - Math.min(1, deltaY / 98));\n" +
                        "                contentElement.style.opacity = opacity;\n" +
                        "                contentElement.style.transform = \"translateY(\" + deltaY + \"px)\";\n" +
                        "            }\n" +
                        "        }\n" +
                        "    }, false);\n" +
                        "\n" +
                        "    dom.addEventListener(\"touchend\", function() {\n" +
                        "        if (deltaY !== 0) {\n" +
                        "            if (deltaY > 88.2) {\n" +
                        "                try {\n" +
                        "                    yjbrowser.go('norvanex:gestureDown#');\n" +
                        "                } catch (error) {\n" +
                        "                    // 处理异常\n" +
                        "                }\n" +
                        "            }\n" +
                        "            contentElement.style.transform = \"translateY(0px)\";\n" +
                        "            fadeIn(contentElement);\n" +
                        "        }\n" +
                        "    }, false);\n" +
                        "}\n" +
                        "\n" +
                        "var gestureIndicator = document.querySelector(\"#gesture-indicator\");\n" +
                        "var content = document.querySelector(\"#content\");\n" +
                        "\n" +
                        "initView(gestureIndicator);\n" +
                        "initView(content);</script>\n" +
                        "    <script charset=\"gbk\" src=\"file:///android_asset/opensug.js\"></script>\n" +
                        "    <script type=\"text/javascript\">function show(str) {\n" +
                        "        var searchbox = document.getElementById(\"search_input\");\n" +
                        "        searchbox.innerHTML = str;\n" +
                        "        searchbox.blur();\n" +
                        "        search();\n" +
                        "    }\n" +
                        "\n" +
                        "    var params = {\n" +
                        "        \"XOffset\": 0,\n" +
                        "        \"YOffset\": 0,\n" +
                        "        \"fontColor\": \"#666666\",\n" +
                        "        \"fontColorHI\": \"#FFF\",\n" +
                        "        \"fontSize\": \"14px\",\n" +
                        "        \"borderColor\": \"#eee\",\n" +
                        "        \"bgcolorHI\": \"#7B90E3\",\n" +
                        "        \"sugSubmit\": false\n" +
                        "    };\n" +
                        "    BaiduSuggestion.bind(\"search_input\", params, show); </script>\n" +
                        "</div>\n" +
                        "<iframe class=\"bdSug_sd\" style=\"display: none; position: absolute; border-width: 0px;\"></iframe>\n" +
                        "<div id=\"bdSug_1684985609743\" class=\"bdSug_wpr\" style=\"display: none;\"></div>\n" +
                        "</body>\n" +
                        "</html>\n";

                // The whole page is written in one call, replacing any earlier content of the
                // file.
                FileUtil.saveText(file, html);

                // Mirrors saveCss: a given callback replaces the sticky RELOADHOME event rather
                // than adding to it.
                if(mcb==null)
                    EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.RELOADHOME));
                else
                    mcb.res();
            }

            @Override
            public void bk2(ArrayList<LauncherIconBean> pre_dataSourceList_ldef, ArrayList<LauncherIconBean> pre_dataSourceList_sc, ArrayList<MiniProgramEvent> pre_dataSourceList_miniAppList) {

            }
        }
        );



        return  null;
    }

    /**
     * Converts <, >, &, ' and " to HTML entities via TextUtils.htmlEncode and passes null through
     * unchanged. StringBuffer.append(null) then appends the text "null".
     */
    private static String escapeHtml(String s) {
        return s == null ? null : TextUtils.htmlEncode(s);
    }

    /**
     * Completion hook for saveHtml and saveCss. When the caller passes null instead, a sticky
     * RELOADHOME event is posted.
     */
    public interface CallBack{
        void res();
    }
}
