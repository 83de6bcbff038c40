package com.norvanex.modulenetrequest;

import android.text.TextUtils;

import com.example.moduledatabase.sp.BaseMmkv;
import com.example.moduledatabase.sp.UserPreferenceDefault;
import com.norvanex.modulebase.globalvariable.BaseApplication;
import com.norvanex.modulebase.utils.OsUtil;

import java.net.URL;

public class ServiceApi {

    /**
     * Rotation order for changeHost, which steps to the next entry and wraps from the last to the
     * first. getServiceHost falls back to the first entry, which is also the host of the default
     * base in getServiceUrl.
     */
    public static final String SERVICE[] = {"api.browserhost.example", "api.payhost.example", "api.altbrowser.example", "api.mirror-one.example", "api.mirror-two.example"};

    /**
     * Recomputed on each call, so a changed preference applies to the next URL built. When
     * checkIsGoogle is true, the fixed alternative base wins and the stored value, including one
     * saved by changeHost, has no effect. An exception from that check is swallowed, and the
     * stored base is used. The base has no trailing slash, so every appended path starts with one.
     */
    public static String getServiceUrl() {
        try {
            if (OsUtil.checkIsGoogle(BaseApplication.getAppContext())) {
                return "https://outapi.altbrowser.example/index.php/api";
            }
        } catch (Exception e) {
        }
        return BaseMmkv.read("MYUSESERVICEv2", "https://api.browserhost.example/index.php/api");
    }

    public static String checkAcount() {
        return getServiceUrl() + "/User/checkAcount";
    }

    /**
     * The checks run in order and the first match wins, so a build that passes more than one check
     * gets the earliest path. The result ends in "type=" for the caller to complete.
     */
    public static String getUpdate() {
        if (OsUtil.checkIsRainsee(BaseApplication.getAppContext())) {
            return getServiceUrl() + "/Init/updaterainseev3?type=";
        }
        if (OsUtil.checkIsPlay(BaseApplication.getAppContext())) {
            return getServiceUrl() + "/Init/updateplayv3?type=";
        }
        if (OsUtil.checkIsKito(BaseApplication.getAppContext())) {
            return getServiceUrl() + "/Init/updateplaykt?type=";
        }
        return getServiceUrl() + "/Init/updatev3?type=";
    }

    /**
     * Builds that pass checkIsRainsee or checkIsKito share the enginektv6 path; all others get
     * enginev6.
     */
    public static String getEngine() {
        if (OsUtil.checkIsRainsee(BaseApplication.getAppContext())) {
            return getServiceUrl() + "/Init/enginektv6";
        }
        if (OsUtil.checkIsKito(BaseApplication.getAppContext())) {
            return getServiceUrl() + "/Init/enginektv6";
        }
        return getServiceUrl() + "/Init/enginev6";
    }

    public static String getBookAllData() {
        return getServiceUrl() + "/Bookrule/getAll";
    }


    public static String getCoreAllData() {
        return getServiceUrl() + "/white/getcorechange";
    }

    public static String getBookRule() {
        return getServiceUrl() + "/Bookrule/getApp";
    }


    public static String getRegister() {
        return getServiceUrl() + "/User/doregisterv2";
    }

    public static String getLogin() {
        return getServiceUrl() + "/User/dologinv2";
    }

    public static String getWxLogin() {
        return getServiceUrl() + "/User/waitwxlogin";
    }

    public static String getWxBind() {
        return getServiceUrl() + "/User/waitwxbind";
    }

    public static String bindPhone() {
        return getServiceUrl() + "/User/phonebind";
    }

    public static String LoginPhone() {
        return getServiceUrl() + "/User/phonelogin";
    }

    public static String getFileUpload() {
        return getServiceUrl() + "/Upload/upload";
    }

    public static String getFileUploadDoc() {
        return getServiceUrl() + "/Upload/UploadDoc";
    }

    public static String getEditHeadimg() {
        return getServiceUrl() + "/User/editHeadimg";
    }

    public static String getEditNickname() {
        return getServiceUrl() + "/User/editNickname";
    }

    public static String getAd() {
        return getServiceUrl() + "/Init/aidlist";
    }

    public static String getTousu2() {
        return getServiceUrl() + "/White/set2";
    }

    public static String getSniffWhite() {
        return getServiceUrl() + "/White/getv2";
    }

    public static String uploadJs() {
        return getServiceUrl() + "/Initv2/uploadjs";
    }

    public static String getAlljs() {
        return getServiceUrl() + "/Initv2/alljs";
    }

    public static String getCrxjs() {
        return getServiceUrl() + "/crx/get";
    }

    /**
     * name and version are concatenated without URL encoding, so callers must pass values that are
     * already encoded. A raw & or space would split or break the query.
     */
    public static String getShopHave(String name, String version) {
        return getServiceUrl() + "/crx/getShopHave?name=" + name+"&version="+version;
    }

    public static String getFox() {
        return getServiceUrl() + "/crx/getPage";
    }

    public static String getFoxType() {
        return getServiceUrl() + "/crx/getFoxType";
    }

    /**
     * As in getShopHave, id and version go into the query unencoded.
     */
    public static String checkFoxVersion(String id, String version) {
        return getServiceUrl() + "/crx/checkFoxVersion?id=" + id + "&version=" + version;
    };
    public static String getFoxAd() {
        return getServiceUrl() + "/crx/getBolks";
    };
    public static String getFoxByType() {
        return getServiceUrl() + "/crx/getFoxByType";
    }


    /**
     * Ends in "?id=", so the caller appends the script id.
     */
    public static String downloadsJs() {
        return getServiceUrl() + "/Initv2/downloadsjs?id=";
    }

    public static String getSingleBook() {
        // The caller appends the host value after "host=".
        return getServiceUrl() + "/Bookrule/getv3?host=";
    }

    public static String getBookMark() {
        return getServiceUrl() + "/Bookmark/get";
    }

    public static String getBookMarkv2() {
        return getServiceUrl() + "/Bookmarkv2/get";
    }

    public static String createBookMarkV2() {
        return getServiceUrl() + "/Upload/createBookMark";
    }

    public static String createIcon() {
        return getServiceUrl() + "/Upload/createIconFile";
    }

    public static String getSearchYuan() {
        return getServiceUrl() + "/Searchso/index?t=1017";
    }

    public static String getQuickSearch() {
        return getServiceUrl() + "/Searchso/quick";
    }

    public static String getNewsv2() {
        return getServiceUrl() + "/Newso/newv2";
    }


    public static String getXspsv2() {
        return getServiceUrl() + "/Newso/xsp";
    }

    public static String getSearchv2() {
        return getServiceUrl() + "/Soso/eneige";
    }

    public static String getSearchenEigeForChat() {
        return getServiceUrl() + "/Soso/eneigeForChat";
    }


    public static String getDlnaJson() {
        return getServiceUrl() + "/Dlan/getPlace";
    }

    public static String setDlnaJson() {
        return getServiceUrl() + "/Dlan/set";
    }

    public static String getIqi() {
        return getServiceUrl() + "/Init/parmiqyv3";
    }

    public static String getSafe() {
        return getServiceUrl() + "/Init/parmsafev2";
    }

    public static String getDuanLian() {
        return getServiceUrl() + "/Initv3/getDuanLian";
    }

    public static String setTogether() {
        return getServiceUrl() + "/Together/setPositionv2";
    }

    public static String getTogether() {
        return getServiceUrl() + "/Together/getPositionv2";
    }

    public static String uploadTogether() {
        return getServiceUrl() + "/Together/set";
    }

    public static String sendDanmu() {
        return getServiceUrl() + "/Together/senddanmu";
    }

    public static String getRoom() {
        return getServiceUrl() + "/Together/getroom";
    }

    public static String getByMusic() {
        // The query text goes after "q=" and, like the other prefixes here, is not encoded by this
        // class.
        return getServiceUrl() + "/Search/getbymusic?q=";
    }


    public static String getByPic() {
        return getServiceUrl() + "/Search/getbypic";
    }


    public static String getByText() {
        return getServiceUrl() + "/Search/getv3?q=";
    }

    public static String getFast() {
        return getServiceUrl() + "/User/getFast?num=";
    }

    public static String addNavigation() {
        return getServiceUrl() + "/Navigation/add";
    }

    public static String getNavigation() {
        return getServiceUrl() + "/Navigation/getv2";
    }

    public static String shareHtml() {
        return getServiceUrl() + "/Initv3/shareHtmls";
    }

    public static String emailbind() {
        return getServiceUrl() + "/User/emailbind";
    }

    public static String checkValidity() {
        return getServiceUrl() + "/User/checkvalidityv5?t=";
    }

    public static String indexv2() {
        return getServiceUrl() + "/BookMark/importv4";
    }

    public static String getSettle() {
        return getServiceUrl() + "/settle/settlev11";
    }

    public static String setTvplayer() {
        return getServiceUrl() + "/Tvplayer/set";
    }

    public static String getTvplayer() {
        return getServiceUrl() + "/User/getTvPlayer";
    }

    public static String setTempVip() {
        return getServiceUrl() + "/User/settempvipv3";
    }

    public static String sinpleSearch() {
        return "https://" + getServiceHost() + "/solight?form=app";
    }

    public static String getDonateUrl() {
        return "https://" + getServiceHost() + "/pay?money=";
    }

    /**
     * Uses a fixed host, independent of the stored base. The current time in milliseconds makes t
     * differ between calls, and the token goes after the trailing "token=".
     */
    public static String getVipUrl() {
        return "https://admin.payhost.example/h5/pages/donate/donate?t=" + System.currentTimeMillis()
                + "&token=";
    }

    public static String confirmPhoneCode() {
        return getServiceUrl() + "/User/e_phone_confirm";
    }

    public static String sendPhoneCode() {
        return getServiceUrl() + "/User/e_phone_send";
    }

    public static void changeHost(String host) {
        String temphost = SERVICE[SERVICE.length - 1];
        try {
            URL url = new URL(host);
            String originHost = url.getHost();
            // The entries are distinct, so at most one index matches and no break is needed.
            for (int i = 0; i < SERVICE.length; i++) {
                if (TextUtils.equals(SERVICE[i], originHost)) {
                    if (i + 1 < SERVICE.length) {
                        temphost = SERVICE[i + 1];
                    } else {
                        temphost = SERVICE[0];
                    }
                }
            }
        } catch (Exception e) {
        }
        // Reassigns only the local parameter; the caller's string is unchanged.
        host = String.format("https://%s/index.php/api", temphost);
        UserPreferenceDefault.save("MYUSESERVICEv2", host);
    }

    /**
     * Returns the host part of the current base. If the base cannot be parsed as a URL, for
     * example a stored value with no scheme, the first SERVICE entry is returned.
     */
    public static String getServiceHost() {
        try {
            return new URL(getServiceUrl()).getHost();
        } catch (Exception e) {
        }
        return ServiceApi.SERVICE[0];
    }


    /**
     * Fixed URL, unaffected by getServiceUrl and changeHost.
     */
    public static String getWebIcon() {
        return "https://api.browserhost.example/static/images/webicon.png";
    }

    public static String getQingLvQrcode() {
        return "https://" + getServiceHost() + "/qrcode/build?text=";
    }


    public static String printedText() {
        return "https://" + getServiceHost() + "/admin/image/printedText";
    }

    public static String getHuLianData() {
        return "https://" + getServiceHost() + "/admin/upload/getPcData";
    }

    public static String quitHlianLogin() {
        return "https://" + getServiceHost() + "/admin/hulian/quitlogin";
    }

    /**
     * Fixed host and path, unlike the host-based admin URLs around it.
     */
    public static String uploadHlData() {
        return "https://admin.payhost.example/api/upload/uploadTxtToFile";
    }


    public static String printedTextUrl() {
        return "https://" + getServiceHost() + "/admin/image/printedTextUrl";
    }

    public static String getTempPlayVideo() {
        return "https://" + getServiceHost() + "/admin/image/m3u8";
    }

    public static String createDonateUrl() {
        return "https://" + getServiceHost() + "/admin/small/createurl";
    }

    public static String qrcodeurl() {
        return "https://" + getServiceHost() + "/admin/image/qrcodeurl";
    }

    public static String videoblock() {
        return "https://" + getServiceHost() + "/admin/index/videoblock";
    }

    public static String wxDlan() {
        return "https://" + getServiceHost() + "/sdk/small/getDlan";
    }

    public static String clubApi() {
        return "https://" + getServiceHost() + "/club/";
    }

    /**
     * The script and config files below are fetched from the static folder of the current host, so
     * they follow changeHost.
     */
    public static String getYouHouJs() {
        return "https://" + getServiceHost() + "/static/js/YUJIANYOUHOUOBJ.js";
    }

    public static String getCrxJs() {
        return "https://" + getServiceHost() + "/static/js/YUJIANCRXOBJ.js";
    }

    public static String getHomeWebJs() {
        return "https://" + getServiceHost() + "/static/js/YUJIANHOMEJS.js";
    }

    public static String getSearchJs() {
        return "https://" + getServiceHost() + "/static/js/YUJIANSEARCHOBJ_v3.js";
    }

    public static String getCoreConfig() {
        return "https://" + getServiceHost() + "/static/config/yarn.yj";
    }

    public static String getAiWebUrl() {
        return "https://" + getServiceHost() + "/static/js/YUJIANAIWEBURL.js";
    }
    public static String getScaleText() {
        return "https://" + getServiceHost() + "/static/js/YUUJIANTXTAUTOCHANGE.js";
    }

    public static String getGOBACKJS() {
        return "https://" + getServiceHost() + "/static/js/YUJIANGOBACKJS.js";
    }

    public static String getAiTxtJs() {
        return "https://" + getServiceHost() + "/static/js/YUJIANSEARCHOBJ_v3.js";
    }

    public static String youhuiQuanHome() {
        return "https://" + getServiceHost() + "/youhuihome?from=app";
    }

    /**
     * These three use fixed hosts, so changeHost does not move them; the token or nothing further
     * is appended by the caller.
     */
    public static String GoogleUp() {
        return "https://admin.payhost.example/api/hulian/index?token=";
    }

    public static String AiTxtUrl() {
        return "https://icon2.browserhost.example/aitxt.php?token=";
    }

    public static String hulianOnline() {
        return "https://admin.payhost.example/api/hulian/online?from=mobile";
    }

    public static String freshAdminToken() {
        return "https://" + getServiceHost() + "/admin/hulian/freshAdminToken";
    }

    public static String downloadPw() {
        // The password endpoints use the getServiceUrl base, so they follow the stored preference.
        return getServiceUrl() + "/Password/download";
    }

    public static String secondPage() {
        return getServiceUrl() + "/notice/secondPage";
    }

    public static String uploadPw() {
        return getServiceUrl() + "/Password/uploadPw";
    }

    public static String getImgByUid(String uid) {
        return getServiceUrl() + "/crx/getImgByUid?id=" + uid;
    }

    public static String getDistin() {
        // Contains a %s placeholder for String.format to fill with the key. getDistin2 is the same
        // URL without the query.
        return "https://api.browserhost.example/public/distin.php?key=%s";
    }

    public static String getDistin2() {
        return "https://api.browserhost.example/public/distin.php";
    }

    public static String getQiNiuFile(String sign) {
        // The sign value becomes the file name, with .png appended.
        return String.format("https://file.browserhost.example/img/fileimg/%s.png", sign);
    }

    public static String getBrowserImg(String id) {
        return ServiceApi.getServiceUrl().replace("/index.php/api", "/static/browserimg/") + id;
    }


    public static String useXunfei() {
        return ServiceApi.getServiceUrl() + "/chat/useBaidu";
    }

    public static String checkGptResult() {
        return ServiceApi.getServiceUrl() + "/Chat/checkGptResult";
    }


}
