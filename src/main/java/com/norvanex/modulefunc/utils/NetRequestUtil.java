package com.norvanex.modulefunc.utils;

import android.text.TextUtils;

import com.example.moduledatabase.sp.UserPreference;
import com.example.moduledatabase.sql.model.JSFromNetBean;
import com.example.moduledatabase.utils.UserUtil;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.norvanex.modulebase.beans.FoxPlugBean;
import com.norvanex.modulebase.beans.FoxPlugTypeBean;
import com.norvanex.modulebase.beans.FoxVersionBean;
import com.norvanex.modulebase.beans.HuLianListBean;
import com.norvanex.modulebase.events.UserMsgBean;
import com.norvanex.modulefunc.beans.CrxNet;
import com.norvanex.modulefunc.beans.NewsV2Bean;
import com.norvanex.modulefunc.beans.ShopHaveBean;
import com.norvanex.modulenetrequest.ServiceApi;

import org.jsoup.Jsoup;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Requests to the app's server (ServiceApi). Every request runs on OkHttp's threads and answers
 * through a RequestCallBack on that thread, so callers post UI work themselves. Replies of the
 * account endpoints are {"code":0,"msg":...,"data":...}; code 0 is success. A network error, an
 * HTTP error status or a reply that cannot be read ends in onFaiRequestFinish.
 */
public class NetRequestUtil {

    public interface RequestCallBack {
        void onSucRequestFinish(Object obj);

        void onFaiRequestFinish();
    }

    /**
     * Turns a reply body into the object handed to onSucRequestFinish. Throwing, or returning
     * FAIL, ends the request in onFaiRequestFinish.
     */
    interface Parser {
        Object parse(String body) throws Exception;
    }

    private static final Object FAIL = new Object();

    private static volatile NetRequestUtil instance;

    private final OkHttpClient client;
    private final Gson gson = new Gson();

    private NetRequestUtil() {
        client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .build();
    }

    public static NetRequestUtil getInstance() {
        if (instance == null) {
            synchronized (NetRequestUtil.class) {
                if (instance == null) {
                    instance = new NetRequestUtil();
                }
            }
        }
        return instance;
    }

    private void get(String url, Parser parser, RequestCallBack cb) {
        Request request;
        try {
            request = new Request.Builder().url(url).build();
        } catch (Exception e) {
            // A URL that OkHttp cannot read fails like a network error.
            cb.onFaiRequestFinish();
            return;
        }
        send(request, parser, cb);
    }

    private void post(String url, RequestBody body, Parser parser, RequestCallBack cb) {
        Request request;
        try {
            request = new Request.Builder().url(url).post(body).build();
        } catch (Exception e) {
            cb.onFaiRequestFinish();
            return;
        }
        send(request, parser, cb);
    }

    private void send(Request request, final Parser parser, final RequestCallBack cb) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (cb != null) {
                    cb.onFaiRequestFinish();
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                Object result;
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful() || body == null) {
                        result = FAIL;
                    } else {
                        result = parser.parse(body.string());
                    }
                } catch (Exception e) {
                    result = FAIL;
                }
                if (cb == null) {
                    return;
                }
                if (result == FAIL) {
                    cb.onFaiRequestFinish();
                } else {
                    cb.onSucRequestFinish(result);
                }
            }
        });
    }

    private static JsonObject envelope(String body) {
        return JsonParser.parseString(body).getAsJsonObject();
    }

    private static int code(JsonObject o) {
        JsonElement code = o.get("code");
        return code == null || code.isJsonNull() ? -1 : code.getAsInt();
    }

    /**
     * The "data" member as text: a JSON string as its value, an object or array as JSON, absent or
     * null as null.
     */
    private static String dataString(JsonObject o) {
        JsonElement data = o.get("data");
        if (data == null || data.isJsonNull()) {
            return null;
        }
        return data.isJsonPrimitive() ? data.getAsString() : data.toString();
    }

    private static String msg(JsonObject o) {
        JsonElement msg = o.get("msg");
        return msg == null || msg.isJsonNull() ? "" : msg.getAsString();
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    /**
     * Code 0 hands over the data text; any other code fails.
     */
    private static final Parser DATA_ON_SUCCESS = new Parser() {
        @Override
        public Object parse(String body) {
            JsonObject o = envelope(body);
            if (code(o) != 0) {
                return FAIL;
            }
            return dataString(o);
        }
    };

    /**
     * Code 0 stores the returned user as the login message and hands it over.
     */
    private static final Parser LOGIN = new Parser() {
        @Override
        public Object parse(String body) {
            JsonObject o = envelope(body);
            String data = dataString(o);
            if (code(o) != 0 || TextUtils.isEmpty(data)) {
                return FAIL;
            }
            UserPreference.saveLoginMsg(data);
            return data;
        }
    };

    /**
     * Code 0 hands over the data array as an ArrayList of NewsV2Bean; any other code, or no
     * array, fails.
     */
    private static final Parser SITE_LIST = new Parser() {
        @Override
        public Object parse(String body) {
            JsonObject o = envelope(body);
            JsonElement data = o.get("data");
            if (code(o) != 0 || data == null || !data.isJsonArray()) {
                return FAIL;
            }
            return new Gson().fromJson(data, new TypeToken<ArrayList<NewsV2Bean>>() {
            }.getType());
        }
    };

    private static final Parser TEXT = new Parser() {
        @Override
        public Object parse(String body) {
            return body;
        }
    };

    /**
     * Succeeds with the head image URL when the account exists.
     */
    public void checkAccount(String account, RequestCallBack cb) {
        post(ServiceApi.checkAcount(), new FormBody.Builder().add("account", account).build(),
                new Parser() {
                    @Override
                    public Object parse(String body) {
                        JsonObject o = envelope(body);
                        if (code(o) != 0) {
                            return FAIL;
                        }
                        JsonElement data = o.get("data");
                        if (data != null && data.isJsonObject() && data.getAsJsonObject().has("img")) {
                            return data.getAsJsonObject().get("img").getAsString();
                        }
                        return "";
                    }
                }, cb);
    }

    /**
     * The server text is handed over whatever its code, since the caller shows it as is.
     */
    public void doPhoneSend(String encryptedPhone, RequestCallBack cb) {
        post(ServiceApi.sendPhoneCode(), new FormBody.Builder().add("phone", encryptedPhone).build(),
                new Parser() {
                    @Override
                    public Object parse(String body) {
                        return msg(envelope(body));
                    }
                }, cb);
    }

    /**
     * Succeeds with the sign that proves the number, when the code is right.
     */
    public void doPhoneConfirm(String encryptedPhone, String code, RequestCallBack cb) {
        post(ServiceApi.confirmPhoneCode(), new FormBody.Builder()
                .add("phone", encryptedPhone).add("code", code).build(), DATA_ON_SUCCESS, cb);
    }

    public void loginPhone(String phone, String sign, RequestCallBack cb) {
        post(ServiceApi.LoginPhone(), new FormBody.Builder()
                .add("phone", phone).add("sign", sign).build(), LOGIN, cb);
    }

    public void register(String password, String username, RequestCallBack cb) {
        post(ServiceApi.getRegister(), new FormBody.Builder()
                .add("username", username).add("password", password).build(), LOGIN, cb);
    }

    public void login(String password, String username, RequestCallBack cb) {
        post(ServiceApi.getLogin(), new FormBody.Builder()
                .add("username", username).add("password", password).build(), LOGIN, cb);
    }

    /**
     * Succeeds with the int status 0 (bound) or 1 (the phone belongs to another account); other
     * codes, such as a wrong SMS code, fail.
     */
    public void bindPhone(String key, String phone, String code, RequestCallBack cb) {
        post(ServiceApi.bindPhone(), new FormBody.Builder()
                .add("key", nonNull(key)).add("phone", phone).add("code", code).build(),
                new Parser() {
                    @Override
                    public Object parse(String body) {
                        int status = code(envelope(body));
                        return status == 0 || status == 1 ? (Object) status : FAIL;
                    }
                }, cb);
    }

    public void CheckValidity(RequestCallBack cb) {
        CheckValidity(cb, UserUtil.getUserInfo());
    }

    /**
     * Succeeds when the server still knows the user's key. The reply's overdue (epoch seconds of
     * the end of VIP) is kept in AppAllUseUtil. With no user there is nothing to check, so it
     * fails.
     */
    public void CheckValidity(RequestCallBack cb, UserMsgBean user) {
        if (user == null || TextUtils.isEmpty(user.getKey())) {
            cb.onFaiRequestFinish();
            return;
        }
        post(ServiceApi.checkValidity() + System.currentTimeMillis(), new FormBody.Builder()
                .add("key", user.getKey()).build(), new Parser() {
            @Override
            public Object parse(String body) {
                JsonObject o = envelope(body);
                if (code(o) != 0) {
                    return FAIL;
                }
                JsonElement data = o.get("data");
                if (data != null && data.isJsonObject() && data.getAsJsonObject().has("overdue")) {
                    AppAllUseUtil.getInstance().setOverdue(data.getAsJsonObject().get("overdue").getAsInt());
                }
                return nonNull(dataString(o));
            }
        }, cb);
    }

    /**
     * The bookmark files the linked PC devices uploaded, as a HuLianListBean.
     */
    public void getHuLianBookMark(String token, String type, RequestCallBack cb) {
        post(ServiceApi.getHuLianData(), new FormBody.Builder()
                .add("token", nonNull(token)).add("type", type).build(), new Parser() {
            @Override
            public Object parse(String body) {
                HuLianListBean bean = new Gson().fromJson(body, HuLianListBean.class);
                return bean == null || bean.getData() == null ? FAIL : bean;
            }
        }, cb);
    }

    /**
     * Releases the PC link token; the answer is not needed.
     */
    public void unUsePcToken(String token) {
        post(ServiceApi.quitHlianLogin(), new FormBody.Builder().add("token", nonNull(token)).build(),
                TEXT, null);
    }

    /**
     * The heartbeat of the PC link. Succeeds with the data the PC left (null when none), or with
     * "reloadtoken" when the server asks for a fresh token (code 2).
     */
    public void sendHlBong(String token, RequestCallBack cb) {
        post(ServiceApi.hulianOnline(), new FormBody.Builder().add("token", nonNull(token)).build(),
                new Parser() {
                    @Override
                    public Object parse(String body) {
                        JsonObject o = envelope(body);
                        int code = code(o);
                        if (code == 2) {
                            return "reloadtoken";
                        }
                        return code == 0 ? dataString(o) : FAIL;
                    }
                }, cb);
    }

    public void freshAdminToken(RequestCallBack cb) {
        post(ServiceApi.freshAdminToken(), new FormBody.Builder()
                .add("key", nonNull(userKey())).build(), DATA_ON_SUCCESS, cb);
    }

    /**
     * Reads the page's title. Blocks, so it is called off the UI thread. Returns "" when the page
     * cannot be read or has no title.
     */
    public String getWebTitle(String url) {
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                return "";
            }
            return Jsoup.parse(body.string(), url).title();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Succeeds with the HTTP status when the URL answers with a success status.
     */
    public void getNetCode(String url, RequestCallBack cb) {
        Request request;
        try {
            request = new Request.Builder().url(url).build();
        } catch (Exception e) {
            cb.onFaiRequestFinish();
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                cb.onFaiRequestFinish();
            }

            @Override
            public void onResponse(Call call, Response response) {
                int code = response.code();
                response.close();
                if (code >= 200 && code < 300) {
                    cb.onSucRequestFinish(code);
                } else {
                    cb.onFaiRequestFinish();
                }
            }
        });
    }

    public void getFoxTypeEnum(RequestCallBack cb) {
        get(ServiceApi.getFoxType(), new Parser() {
            @Override
            public Object parse(String body) {
                return new Gson().fromJson(body, FoxPlugTypeBean.class);
            }
        }, cb);
    }

    /**
     * One page of the extension shop. type -1 means every category; an empty word lists without
     * search; plugId asks for one extension.
     */
    public void getFoxByPage(int page, String word, int type, String plugId, RequestCallBack cb) {
        post(ServiceApi.getFoxByType(), new FormBody.Builder()
                .add("page", String.valueOf(page))
                .add("word", nonNull(word))
                .add("type", String.valueOf(type))
                .add("id", nonNull(plugId)).build(), new Parser() {
            @Override
            public Object parse(String body) {
                return new Gson().fromJson(body, FoxPlugBean.class);
            }
        }, cb);
    }

    /**
     * Whether the shop has the extension: code 0 with a newer version in detail, 1 the same
     * version, 2 not in the shop.
     */
    public void getShopHave(String name, String version, RequestCallBack cb) {
        get(ServiceApi.getShopHave(name, version), new Parser() {
            @Override
            public Object parse(String body) {
                return new Gson().fromJson(body, ShopHaveBean.class);
            }
        }, cb);
    }

    public void checkFoxVersion(String id, String version, RequestCallBack cb) {
        get(ServiceApi.checkFoxVersion(id, version), new Parser() {
            @Override
            public Object parse(String body) {
                return new Gson().fromJson(body, FoxVersionBean.class);
            }
        }, cb);
    }

    /**
     * The list of the server's scripts, handed over as the JSON text.
     */
    public void getJSSupportMsg(RequestCallBack cb) {
        get(ServiceApi.getAlljs(), TEXT, cb);
    }

    /**
     * One script with its code, as a JSFromNetBean.
     */
    public void downloadJs(int uid, RequestCallBack cb) {
        get(ServiceApi.downloadsJs() + uid, new Parser() {
            @Override
            public Object parse(String body) {
                JSFromNetBean bean = gson.fromJson(body, JSFromNetBean.class);
                return bean == null ? FAIL : bean;
            }
        }, cb);
    }

    /**
     * The user's home icons saved on the server: the data text {"res":..., "icon":..., "md5":...}.
     */
    public void downloadLight(RequestCallBack cb, UserMsgBean user) {
        if (user == null) {
            cb.onFaiRequestFinish();
            return;
        }
        post(ServiceApi.getNavigation(), new FormBody.Builder()
                .add("key", nonNull(user.getKey())).build(), DATA_ON_SUCCESS, cb);
    }

    public void uploadLight(RequestCallBack cb, String json, UserMsgBean user) {
        if (user == null) {
            cb.onFaiRequestFinish();
            return;
        }
        post(ServiceApi.addNavigation(), new FormBody.Builder()
                .add("key", nonNull(user.getKey())).add("res", json).build(), DATA_ON_SUCCESS, cb);
    }

    /**
     * The user's saved logins: uploads res (PassWordUtil.getDataString); the download's data text
     * is that list again.
     */
    public void uploadPw(RequestCallBack cb, String res, UserMsgBean user) {
        post(ServiceApi.uploadPw(), new FormBody.Builder()
                .add("key", nonNull(user.getKey())).add("res", res).build(), DATA_ON_SUCCESS, cb);
    }

    public void downloadPw(RequestCallBack cb, UserMsgBean user) {
        post(ServiceApi.downloadPw(), new FormBody.Builder()
                .add("key", nonNull(user.getKey())).build(), DATA_ON_SUCCESS, cb);
    }

    /**
     * Uploads the zip of the home icons with its fingerprint.
     */
    public void createIcon(UserMsgBean user, String md5, String path, RequestCallBack cb) {
        File file = new File(path);
        if (user == null || !file.exists()) {
            cb.onFaiRequestFinish();
            return;
        }
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("key", nonNull(user.getKey()))
                .addFormDataPart("md5", md5)
                .addFormDataPart("file", file.getName(),
                        RequestBody.create(MediaType.parse("application/zip"), file))
                .build();
        post(ServiceApi.createIcon(), body, DATA_ON_SUCCESS, cb);
    }

    /**
     * Which speech service the chat uses: the data text, "2" for the cloud one.
     */
    public void checkUsexunfei(RequestCallBack cb) {
        get(ServiceApi.useXunfei(), DATA_ON_SUCCESS, cb);
    }

    /**
     * Fetches the text-fit script and keeps it as SCALEFITXTXTCACHE, which the web views run.
     */
    public void getScaleText(RequestCallBack cb) {
        get(ServiceApi.getScaleText(), new Parser() {
            @Override
            public Object parse(String body) {
                if (TextUtils.isEmpty(body)) {
                    return FAIL;
                }
                UserPreference.save("SCALEFITXTXTCACHE", body);
                return body;
            }
        }, cb);
    }

    /**
     * The swipe-back script of the Gecko view.
     */
    public void getGoBackJs(RequestCallBack cb) {
        get(ServiceApi.getGOBACKJS(), new Parser() {
            @Override
            public Object parse(String body) {
                return TextUtils.isEmpty(body) ? FAIL : body;
            }
        }, cb);
    }

    /**
     * The news sites offered by the server, as an ArrayList of NewsV2Bean.
     */
    public void getNewsV2(RequestCallBack cb) {
        get(ServiceApi.getNewsv2(), SITE_LIST, cb);
    }

    /**
     * The short-video sites, as an ArrayList of NewsV2Bean.
     */
    public void getXsps(RequestCallBack cb) {
        get(ServiceApi.getXspsv2(), SITE_LIST, cb);
    }

    /**
     * The engines of the search screen's quick bar, as an ArrayList of NewsV2Bean whose url holds
     * %s for the words.
     */
    public void getQuickSearch(RequestCallBack cb) {
        get(ServiceApi.getQuickSearch(), SITE_LIST, cb);
    }

    /**
     * The search sources of the multi-engine search view, as an ArrayList of NewsV2Bean.
     */
    public void getYjSearchV2(RequestCallBack cb) {
        get(ServiceApi.getSearchv2(), SITE_LIST, cb);
    }

    /**
     * The search sources offered next to the AI chat, as an ArrayList of NewsV2Bean.
     */
    public void getYjChatSearchV2(RequestCallBack cb) {
        get(ServiceApi.getSearchenEigeForChat(), SITE_LIST, cb);
    }

    /**
     * The browser extensions (crx) the server supports, as a CrxNet.
     */
    public void getCrxSupportMsg(RequestCallBack cb) {
        get(ServiceApi.getCrxjs(), new Parser() {
            @Override
            public Object parse(String body) {
                CrxNet crxNet = gson.fromJson(body, CrxNet.class);
                return crxNet == null || crxNet.getLists() == null ? FAIL : crxNet;
            }
        }, cb);
    }

    private static String userKey() {
        UserMsgBean user = UserUtil.getUserInfo();
        return user == null ? null : user.getKey();
    }
}
