/*
 * Wraps the app's HTTP API in one lazily created singleton: each public method builds a form or
 * multipart body, posts it through postJSON, and maps the JSON reply into model objects. postJSON
 * picks the base URL from FishApplication's network settings. It turns a non-2xx HTTP status into
 * an IOException and a reply code that does not end in 0000 into a ServerException, so the parsing
 * after each call runs only on success. Most calls send the session's userid and token as form
 * fields. The camera helpers, the banner fetch and the app-key token call build their own requests
 * to other hosts and check replies themselves, if at all. Every request uses OkHttp's blocking
 * execute on one shared client, so callers must run them off the Android main thread.
 */
package com.dranovan.android.http;

import com.dranovan.android.common.Config;
import android.text.TextUtils;
import android.util.Log;

import com.dranovan.android.AccountManager;
import com.dranovan.android.FishApplication;
import com.dranovan.android.common.Types;
import com.dranovan.android.model.ChatMessage;
import com.dranovan.android.model.City;
import com.dranovan.android.model.DranoVan;
import com.dranovan.android.model.FishTag;
import com.dranovan.android.model.LaunchImageBean;
import com.dranovan.android.model.Province;
import com.dranovan.android.model.SystemMessage;
import com.dranovan.android.model.User;
import com.dranovan.android.model.Zone;
import com.dranovan.android.model.httpbean.AccessTokenBean;
import com.dranovan.android.model.httpbean.CameraBean;
import com.dranovan.android.model.httpbean.DefaultHttpDataResult;
import com.dranovan.android.model.httpbean.DefaultHttpResult;
import com.dranovan.android.model.httpbean.DevicesShareInfoBean;
import com.dranovan.android.model.httpbean.EZGetAccessTokenResult;
import com.dranovan.android.model.httpbean.HardwareBean;
import com.dranovan.android.model.httpbean.LoginWechatTokenBean;
import com.dranovan.android.model.httpbean.UserThirdInfoBean;
import com.dranovan.android.model.live.LiveCategoriesBean;
import com.dranovan.android.model.live.LiveRoomBean;
import com.dranovan.android.model.live.LiveRoomGoodBean;
import com.dranovan.android.model.live.LiveSquareBanner;
import com.dranovan.android.model.plug.PlugBean;
import com.dranovan.android.model.plug.UserSceneBean;
import com.dranovan.android.utils.LogUtils;
import com.dranovan.android.utils.MD5Util;
import com.dranovan.android.utils.SpUtils;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Suppresses the unchecked warnings raised by the raw ArrayList that deviceOfScene builds and
 * fills with lists of different element types.
 */
@SuppressWarnings("unchecked")
public class WebClient {
    /**
     * Tag for the android.util.Log calls in this class; the LogUtils calls do not use it.
     */
    private static final String TAG = "WebClient";

    /**
     * Base URL put in front of every relative path given to postJSON and postJSONTest; postJSON
     * keeps it unless the network settings select API_TEST.
     */
    public static final String API_ROOT = Config.host("https://api.dranovan.example/api/");
    /**
     * Alternate base URL. postJSON switches to it when FishApplication's mNetType is "test", or,
     * for the firmware lookup path only, when mIAPNetwork is "test".
     */
    public static final String API_TEST = Config.host("https://api.dranovan.example/api/");
    /**
     * Set by instance() on its first call and reused afterwards; null until then.
     */
    private static WebClient instance;

    /**
     * One OkHttp client shared by every request in this class, so all calls share its connection
     * pool and the timeouts set in the constructor.
     */
    OkHttpClient mClient;

    /**
     * Synchronized on the class, so two threads making the first call at the same moment cannot
     * each create a client; later calls just return the stored object.
     */
    public synchronized static WebClient instance() {
        if (instance == null) {
            instance = new WebClient();
        }
        return instance;
    }

    private WebClient() {
        // Read, write and connect each time out after 30 seconds, so a stalled call ends in an
        // IOException rather than blocking its thread for good.
        mClient = new OkHttpClient.Builder()
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .connectTimeout(30, TimeUnit.SECONDS)
                .build();

    }

    /**
     * Returns null both when name is absent and when its value is JSON null; otherwise optString
     * gives the text form of any value, e.g. {"feedYears":3} yields "3" rather than failing on a
     * number.
     */
    String getJSONString(JSONObject jsonObject, String name) {
        return jsonObject.isNull(name) ? null : jsonObject.optString(name);
    }
    /**
     * @param phone    手机号
     * @param password 设置的密码
     * @return 用户对象
     */
    public User login(String phone, String password) throws IOException, JSONException {
        // Only the MD5Util hash of the password is sent, never the plain text; register, both
        // reset methods and changePassword hash the same way, so all of them must change together.
        JSONObject response = postJSON("login/login", new FormBody.Builder()
                .add("phone", phone)
                .add("password", MD5Util.getMD5String(password))
                .build());
        // Reached only when postJSON accepted the reply; getJSONObject, getInt and getString throw
        // JSONException if data, userid or token is missing.
        JSONObject data = response.getJSONObject("data");
        // Only the id and token are filled in; callers that need profile fields fetch them
        // afterwards with getUserInfo on this object.
        User user = new User();
        user.setUserId(data.getInt("userid"));
        user.setToken(data.getString("token"));
        return user;
    }

    public User loginWithMail(String userName, String password) throws IOException, JSONException {
        // Same endpoint and reply handling as login, but the account is identified by a username
        // field instead of phone.
        JSONObject response = postJSON("login/login", new FormBody.Builder()
                .add("username", userName)
                .add("password", MD5Util.getMD5String(password))
                .build());
        JSONObject data = response.getJSONObject("data");
        User user = new User();
        user.setUserId(data.getInt("userid"));
        user.setToken(data.getString("token"));
        return user;
    }

    public DefaultHttpResult logout(User user, String deviceToken, String deviceId) throws IOException, JSONException, ServerException {
        // The reply is not read; success is signalled only by postJSON returning without an
        // exception.
        JSONObject response = postJSON("user/logout", new FormBody.Builder()
                .add("userid", "" + user.getUserId())
                .add("token", user.getToken())
                .add("deviceType", "1")
                .add("deviceToken", deviceToken)
                .add("mobileId", deviceId)
                .build());
        // A fixed success result; any server failure has already left this method as an exception
        // from postJSON.
        return new DefaultHttpResult("CM0000", "退出成功");
    }

    /**
     * 发送短信验证码
     *
     * @throws IOException
     * @throws JSONException
     */
    public boolean sendSmsCode(String phone) throws IOException, JSONException {
        // Returns true whenever postJSON returns; a rejected phone number or server error surfaces
        // as an exception, so false is never returned.
        JSONObject response = postJSON("login/sendSmsCode", new FormBody.Builder()
                .add("phone", phone)
                .build());
        return true;
    }

    /**
     * 邮箱获取邮箱获取验证码
     *
     * @param mail 邮箱
     * @return 默认结果
     * @throws IOException
     * @throws JSONException
     */
    public DefaultHttpResult sendMailCode(String mail) throws IOException, JSONException {
      // The reply is discarded; the fixed CM0000 result below is returned only when postJSON did
      // not throw.
      postJSON("login/sendMailCode", new FormBody.Builder()
                .add("mail", mail)
                .build());
        return new DefaultHttpResult("CM0000", "");
    }

    /**
     * 验证短信验证码
     *
     * @throws IOException
     * @throws JSONException
     */
    public User register(String phone, String password, String smsCode) throws IOException, JSONException {
        // The register endpoint serves both sign-up and password reset: type "register" here
        // versus "reset" in resetkPasswd selects the action. The phone variants send the code
        // under smsCode.
        JSONObject response = postJSON("login/register", new FormBody.Builder()
                .add("phone", phone)
                .add("password", MD5Util.getMD5String(password))
                .add("smsCode", smsCode)
                .add("type", "register")
                .build());
        JSONObject data = response.getJSONObject("data");
        User user = new User();
        user.setUserId(data.getInt("userid"));
        user.setToken(data.getString("token"));
        return user;
    }

    /**
     * 验证邮箱验证码
     *
     * @throws IOException
     * @throws JSONException
     */
    public User registerWithMail(String mail, String password, String smsCode) throws IOException, JSONException {
        // The mail variants send the verification code under the key code, whereas the phone
        // variants use smsCode; the server tells them apart by these keys.
        JSONObject response = postJSON("login/register", new FormBody.Builder()
                .add("mail", mail)
                .add("password", MD5Util.getMD5String(password))
                .add("code", smsCode)
                .add("type", "register")
                .build());
        JSONObject data = response.getJSONObject("data");
        User user = new User();
        user.setUserId(data.getInt("userid"));
        user.setToken(data.getString("token"));
        return user;
    }

    /**
     * 验证短信验证码 重置密码
     *
     * @param phone    手机号
     * @param password 密码
     * @param smsCode  短信验证码
     * @return 返回用户信息
     * @throws IOException
     * @throws JSONException
     */
    public User resetkPasswd(String phone, String password, String smsCode) throws IOException, JSONException {
        // Same endpoint and fields as register with type set to "reset"; the reply is parsed into
        // a User in the same way, so the caller gets a fresh session.
        JSONObject response = postJSON("login/register", new FormBody.Builder()
                .add("phone", phone)
                .add("password", MD5Util.getMD5String(password))
                .add("smsCode", smsCode)
                .add("type", "reset")
                .build());
        JSONObject data = response.getJSONObject("data");
        User user = new User();
        user.setUserId(data.getInt("userid"));
        user.setToken(data.getString("token"));
        return user;
    }

    /**
     * 获取第三方授权 用于解除绑定
     *
     * @param userId 用户id
     * @return 授权列表
     * @throws IOException
     * @throws JSONException
     */
    public DefaultHttpDataResult<List<UserThirdInfoBean>> accountThirdAuths(String userId) throws IOException, JSONException {
        Log.i("noiusodf", "" + userId);
        JSONObject jsonObject = postJSON("login/FindUserThirdAuths", new FormBody.Builder()
                .add("userId", userId)
                .build());
        // getJSONArray throws JSONException when data is missing or not an array, so an empty list
        // results only from an empty array.
        JSONArray jsonArray = jsonObject.getJSONArray("data");
        List<UserThirdInfoBean> userThirdInfoBeans = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            // Each element is turned back into JSON text and handed to Gson, so the mapping
            // follows UserThirdInfoBean's field names instead of hand-written reads like the other
            // methods.
            String itemString = jsonArray.get(i).toString();
            Gson gson = new Gson();
            UserThirdInfoBean userThirdInfoBean = gson.fromJson(itemString, UserThirdInfoBean.class);
            userThirdInfoBeans.add(userThirdInfoBean);
        }
        // The code is set to CM0000 by hand because postJSON has already rejected any other code.
        DefaultHttpDataResult<List<UserThirdInfoBean>> result = new DefaultHttpDataResult<>();
        result.setCode("CM0000");
        result.setResult(userThirdInfoBeans);
        return result;
    }

    /**
     * 外部第三方解绑
     *
     * @throws IOException
     * @throws JSONException
     */
    public boolean unBindThirdAccount(String userid, String provider, String authId) throws IOException, JSONException {
        // true means postJSON accepted the reply; a refused unbinding arrives as an exception
        // instead.
        JSONObject response = postJSON("login/UnBindThirdAuth", new FormBody.Builder()
                .add("userid", userid)
                .add("provider", provider)
                .add("authId", authId)
                .build());
        return true;
    }

    /**
     * 邮箱获取验证码 重置密码
     *
     * @param mail     邮箱
     * @param password 密码
     * @param smsCode  验证码
     * @return 返回用户信息
     * @throws IOException
     * @throws JSONException
     */
    public User resetkPasswdWithMail(String mail, String password, String smsCode) throws IOException, JSONException {
        // Mail counterpart of resetkPasswd: the same endpoint with type "reset", the code sent
        // under the key code.
        JSONObject response = postJSON("login/register", new FormBody.Builder()
                .add("mail", mail)
                .add("password", MD5Util.getMD5String(password))
                .add("code", smsCode)
                .add("type", "reset")
                .build());
        JSONObject data = response.getJSONObject("data");
        User user = new User();
        user.setUserId(data.getInt("userid"));
        user.setToken(data.getString("token"));
        return user;
    }

    /**
     * 修改密码
     *
     * @param password    老密码
     * @param newPassword 新密码
     * @throws IOException
     * @throws JSONException
     * @throws ServerException
     */
    public boolean changePassword(String password, String newPassword, User user) throws IOException, JSONException, ServerException {
        // Both the old and the new password are MD5-hashed exactly as at login, so the stored hash
        // and the one sent here are comparable.
        JSONObject response = postJSON("user/changePassword", new FormBody.Builder()
                .add("password", MD5Util.getMD5String(password))
                .add("newPassword", MD5Util.getMD5String(newPassword))
                .add("userid", "" + user.getUserId())
                .add("token", user.getToken())
                .build());
        return true;
    }

    /**
     * 修改手机号
     *
     * @param phone   新手机号
     * @param smsCode 短信验证码
     * @throws IOException
     * @throws JSONException
     */
    public boolean changePhone(User user, String phone, String smsCode) throws IOException, JSONException {
        // The new phone number and its SMS code go out as newPhone and newSmsCode next to the
        // current session fields.
        JSONObject response = postJSON("user/changePhone", new FormBody.Builder()
                .add("userid", String.valueOf(user.getUserId()))
                .add("token", user.getToken())
                .add("newPhone", phone)
                .add("newSmsCode", smsCode)
                .build());
        return true;
    }

    /**
     * 反馈
     *
     * @throws IOException
     * @throws JSONException
     */
    public boolean feedback(User user, String content) throws IOException, JSONException {
        // Posts free text; true only means postJSON did not throw.
        JSONObject response = postJSON("user/feedback", new FormBody.Builder()
                .add("userid", String.valueOf(user.getUserId()))
                .add("token", user.getToken())
                .add("content", content)
                .build());
        return true;
    }

    /**
     * 查询反馈消息
     *
     * @throws IOException
     * @throws JSONException
     */
    public List<ChatMessage> queryFeedbackMessages(User user) throws IOException, JSONException {
        JSONObject response = postJSON("user/custFeedback", new FormBody.Builder()
                .add("userid", String.valueOf(user.getUserId()))
                .add("token", user.getToken())
                .build());
        // optJSONArray yields null when data is missing or not an array, and the method then
        // returns an empty list rather than failing.
        JSONArray data = response.optJSONArray("data");
        List<ChatMessage> chatMessages = new ArrayList<>();
        if (data != null) {
            for (int i = 0, len = data.length(); i < len; ++i) {
                JSONObject item = data.getJSONObject(i);
                ChatMessage chatMessage = new ChatMessage();
                chatMessage.setMsgId(item.getInt("id"));
                // Every reply gets the same fixed sender name, because the reply items carry no
                // sender field.
                chatMessage.setUserName("鱼缸客服");
                // answer_time is read as seconds and multiplied in long arithmetic to
                // milliseconds, e.g. 1600000000 becomes 1600000000000.
                long timeStamp = item.getLong("answer_time") * 1000l;
                chatMessage.setTime(timeStamp);
                chatMessage.setContent(item.getString("answer"));
                chatMessages.add(chatMessage);
            }
        }
        return chatMessages;
    }

    /**
     * 修改用户信息
     *
     * @throws IOException
     * @throws JSONException
     */
    public boolean updateUserInfo(User user) throws IOException, JSONException {
        // Tag ids are sent as JSON array text, e.g. kinds 3 and 7 give "[3,7]"; user.getFishTags()
        // must not be null, because the loop dereferences it.
        JSONArray fishTags = new JSONArray();
        for (FishTag tag : user.getFishTags()) {
            fishTags.put(tag.getKindId());
        }
        FormBody.Builder builder = new FormBody.Builder()
                .add("userid", String.valueOf(user.getUserId()))
                .add("token", user.getToken());
        // Optional profile fields are added only when set, so a null value is left out of the form
        // instead of being sent as empty text.
        if (user.getNickName() != null) builder.add("nickName", user.getNickName());
        if (user.getGender() != null) builder.add("gender", user.getGender());
        if (user.getFeedYears() != null) builder.add("feedYears", user.getFeedYears());
        if (user.getDistrict() != null) builder.add("district", user.getDistrict());
        if (user.getArea() != null) builder.add("areaDesc", user.getArea());
        // fishType is sent on every call, as "[]" when the user has no tags.
        builder.add("fishType", fishTags.toString());
        JSONObject response = postJSON("user/setUserInfo", builder.build());
        return true;
    }

    /**
     * 获取用户信息
     *
     * @throws IOException
     * @throws JSONException
     */
    public User getUserInfo(User user) throws IOException, JSONException {
        JSONObject response = postJSON("user/getUserInfo", new FormBody.Builder()
                .add("userid", String.valueOf(user.getUserId()))
                .add("token", user.getToken())
                .build());
        // data must be present, otherwise getJSONObject throws JSONException before anything is
        // copied.
        JSONObject data = response.getJSONObject("data");
        // Fields are written onto the object returned by user.clone(), so userid and token come
        // from that object and not from the reply.
        User latestUser = user.clone();

        // getJSONString maps a missing or JSON-null field to null, so absent profile values come
        // back as null rather than as the text "null" or an exception.
        latestUser.setPhone(getJSONString(data, "phone"));
        latestUser.setNickName(getJSONString(data, "nickName"));
        latestUser.setMail(getJSONString(data, "mail"));
        latestUser.setHeadImage(getJSONString(data, "avatarUrl"));
        latestUser.setGender(getJSONString(data, "gender"));
        latestUser.setFeedYears(getJSONString(data, "feedYears"));
        latestUser.setArea(getJSONString(data, "areaDesc"));
        latestUser.setDistrict(getJSONString(data, "district"));
        // The reply lists each fish kind as an object with id and name, unlike updateUserInfo,
        // which sends bare ids; a missing array leaves the user with an empty tag list.
        JSONArray fishTags = data.optJSONArray("fishType");
        List<FishTag> fishTagList = new ArrayList<>();
        if (fishTags != null) {
            int len = fishTags.length();
            for (int i = 0; i < len; ++i) {
                JSONObject item = fishTags.getJSONObject(i);
                FishTag tag = new FishTag();
                tag.setKindId(item.getInt("id"));
                tag.setKindName(item.getString("name"));
                fishTagList.add(tag);
            }
        }
        latestUser.setFishTags(fishTagList);
        // The new-message flag is cleared on every successful fetch.
        latestUser.setHasNewMessage(false);
        return latestUser;
    }

    /**
     * page and pageCount go to the server as text under page and count; numbering and page size
     * limits are left to the server.
     */
    public List<SystemMessage> getMessage(User user, String msgType, int page, int pageCount) throws IOException, JSONException {
        Log.d(TAG, "getMessage page: " + page + ", pageSize: " + pageCount);
        JSONObject response = postJSON("user/getMessage", new FormBody.Builder()
                .add("userid", String.valueOf(user.getUserId()))
                .add("token", user.getToken())
                .add("type", msgType)
                .add("page", String.valueOf(page))
                .add("count", String.valueOf(pageCount))
                .build());
        // The data object is required, but a missing messages array just yields an empty list.
        JSONArray messages = response.getJSONObject("data").optJSONArray("messages");
        List<SystemMessage> messageList = new ArrayList<>();
        if (messages != null) {
            for (int i = 0; i < messages.length(); ++i) {
                JSONObject message = messages.getJSONObject(i);
                SystemMessage systemMessage = new SystemMessage();
                systemMessage.setMessageId(message.getInt("id"));
                // The type is copied from the request argument, not read from each message.
                systemMessage.setType(msgType);
                systemMessage.setTitle(message.getString("title"));
                systemMessage.setContent(message.getString("content"));
                systemMessage.setIcon(message.getString("picture"));
                systemMessage.setUrl(message.getString("url"));
                // create_time is in seconds; getLong makes the product long, so 1600000000 becomes
                // 1600000000000 milliseconds without int overflow.
                systemMessage.setTime(message.getLong("create_time") * 1000);
                messageList.add(systemMessage);
            }
        }
        return messageList;
    }

    /**
     * 创建一个不重复的鱼品种
     *
     * @throws IOException
     * @throws JSONException
     */
    public FishTag addFishKind(User user, String fishName) throws IOException, JSONException {
        JSONObject response = postJSON("fish/addFishKind", new FormBody.Builder()
                .add("userid", String.valueOf(user.getUserId()))
                .add("token", user.getToken())
                .add("fishName", fishName)
                .build());
        FishTag tag = new FishTag();
        // The new kind's id comes from data.fishKindId in the reply; the name is the one the
        // caller sent.
        tag.setKindId(response.getJSONObject("data").getInt("fishKindId"));
        tag.setKindName(fishName);
        return tag;
    }

    /**
     * 查询所有鱼种
     *
     * @throws IOException
     * @throws JSONException
     */
    public List<FishTag> getAllKindFish(User user) throws IOException, JSONException {
        JSONObject response = postJSON("fish/getAllKindFish", new FormBody.Builder()
                .add("userid", String.valueOf(user.getUserId()))
                .add("token", user.getToken())
                .build());
        // Unlike the message lists, data is required here: a missing array throws JSONException
        // instead of giving an empty list.
        JSONArray data = response.getJSONArray("data");
        List<FishTag> fishTags = new ArrayList<>();
        for (int i = 0; i < data.length(); ++i) {
            JSONObject item = data.getJSONObject(i);
            FishTag tag = new FishTag();
            tag.setKindId(item.getInt("id"));
            tag.setKindName(item.getString("name"));
            fishTags.add(tag);
        }
        return fishTags;
    }

    /**
     * 获取所有城市信息
     *
     * @throws IOException
     * @throws JSONException
     */
    public List<Province> getAllGeo(User user) throws IOException, JSONException {
        // Builds a three-level tree from the reply: each province holds its cities and each city
        // holds its zones.
        JSONObject response = postJSON("login/getAllGeo", new FormBody.Builder()
                .add("userid", String.valueOf(user.getUserId()))
                .add("token", user.getToken())
                .build());
        JSONArray data = response.getJSONArray("data");
        List<Province> provinces = new ArrayList<>();
        for (int i = 0; i < data.length(); ++i) {
            JSONObject item = data.getJSONObject(i);
            Province province = new Province();
            // The province is added to the list before its cities are read; a later parse failure
            // still throws, so no half-filled list ever reaches the caller.
            province.name = item.getString("name");
            provinces.add(province);
            // A missing city array, or a missing area array further down, is skipped and leaves
            // that level empty.
            JSONArray citiesData = item.optJSONArray("city");
            if (citiesData != null) {
                for (int j = 0; j < citiesData.length(); ++j) {
                    JSONObject cityData = citiesData.getJSONObject(j);
                    City city = new City();
                    city.name = cityData.getString("name");
                    province.cities.add(city);
                    JSONArray zonesData = cityData.optJSONArray("area");
                    if (zonesData != null) {
                        for (int k = 0; k < zonesData.length(); ++k) {
                            // Area entries are plain strings rather than objects, so getString
                            // reads each one directly.
                            String name = zonesData.getString(k);
                            Zone zone = new Zone();
                            zone.name = name;
                            city.zones.add(zone);
                        }
                    }
                }
            }
        }
        return provinces;
    }

    /**
     * 查询所有器缸
     *
     * @throws IOException
     * @throws JSONException
     */
    public List<DranoVan> getFishTankList(User user) throws IOException, JSONException {
        JSONObject response = postJSON("fish/getFishTankList", new FormBody.Builder()
                .add("userid", String.valueOf(user.getUserId()))
                .add("token", user.getToken())
                .build());
        // The list sits under data.fishTankArray; a missing array gives an empty list, while a
        // missing data object throws.
        JSONArray tanks = response.getJSONObject("data").optJSONArray("fishTankArray");
        List<DranoVan> dranoVanList = new ArrayList<>();
        if (tanks != null) {
            for (int i = 0, len = tanks.length(); i < len; ++i) {
                JSONObject tank = tanks.getJSONObject(i);
                DranoVan dranoVan = new DranoVan();
                dranoVan.setTankId(tank.getInt("id"));
                dranoVan.setName(tank.getString("name"));
                dranoVan.setLength(tank.getInt("length"));
                dranoVan.setWidth(tank.getInt("width"));
                // The reply spells the key heigth, and addFishTank and updateFishTank send it back
                // with the same spelling.
                dranoVan.setHeight(tank.getInt("heigth"));
                dranoVanList.add(dranoVan);
            }
        }
        return dranoVanList;
    }

    /**
     * 获取我的器缸信息
     *
     * @throws IOException
     * @throws JSONException
     */
    public DranoVan getFishTankInfo(User user, int tankId) throws IOException, JSONException {
        JSONObject response = postJSON("fish/getFishTankInfo", new FormBody.Builder()
                .add("userid", String.valueOf(user.getUserId()))
                .add("token", user.getToken())
                .add("fishTankId", String.valueOf(tankId))
                .build());
        JSONObject data = response.getJSONObject("data");
        DranoVan dranoVan = new DranoVan();
        // The id is taken from the argument; the reply is not read for it.
        dranoVan.setTankId(tankId);
        dranoVan.setName(data.getString("name"));
        dranoVan.setLength(data.getInt("length"));
        dranoVan.setWidth(data.getInt("width"));
        dranoVan.setHeight(data.getInt("heigth"));
        // openDate arrives as text holding seconds; getString throws if the key is absent.
        String openDate = data.getString("openDate");
        // Empty text is treated as 0, so the tank gets open date 0 ms instead of a
        // NumberFormatException; non-numeric text still throws.
        if (TextUtils.isEmpty(openDate)) openDate = "0";
        // Seconds to milliseconds, e.g. "1600000000" becomes 1600000000000.
        dranoVan.setOpenDate(Long.parseLong(openDate) * 1000);
        JSONArray tags = data.optJSONArray("fishKinds");
        List<FishTag> fishTagList = new ArrayList<>();
        if (tags != null) {
            for (int i = 0; i < tags.length(); ++i) {
                JSONObject item = tags.getJSONObject(i);
                FishTag tag = new FishTag();
                tag.setKindId(item.getInt("id"));
                tag.setKindName(item.getString("name"));
                fishTagList.add(tag);
            }
        }
        dranoVan.setFishTags(fishTagList);
        return dranoVan;
    }

    /**
     * 创建器缸
     *
     * @throws IOException
     * @throws JSONException
     */
    public DranoVan addFishTank(User user, DranoVan dranoVan) throws IOException, JSONException {
        // Kind ids are serialized as JSON array text, e.g. "[2,5]", the same layout updateFishTank
        // uses.
        JSONArray jsonFishTags = new JSONArray();
        for (FishTag tag : dranoVan.getFishTags()) {
            jsonFishTags.put(tag.getKindId());
        }
        // openDate is held in milliseconds and sent in seconds, e.g. 1600000000123 becomes
        // 1600000000, the inverse of the conversion in getFishTankInfo; the sub-second part is
        // dropped.
        JSONObject response = postJSON("fish/addFishTank", new FormBody.Builder()
                .add("userid", String.valueOf(user.getUserId()))
                .add("token", user.getToken())
                .add("name", dranoVan.getName())
                .add("length", String.valueOf(dranoVan.getLength()))
                .add("width", String.valueOf(dranoVan.getWidth()))
                .add("heigth", String.valueOf(dranoVan.getHeight()))
                .add("openDate", String.valueOf(dranoVan.getOpenDate() / 1000))
                .add("fishKinds", jsonFishTags.toString())
                .build());
        // The passed-in object receives the server's new id and is returned, so the caller's
        // reference and the result are the same instance.
        dranoVan.setTankId(response.getJSONObject("data").getInt("fishTankId"));
        return dranoVan;
    }

    /**
     * 修改器缸信息
     *
     * @throws IOException
     * @throws JSONException
     */
    public boolean updateFishTank(User user, DranoVan dranoVan) throws IOException, JSONException {
        // Same serialization as addFishTank; the tank is addressed by getTankId, so the object
        // must already carry the server-issued id.
        JSONArray jsonFishTags = new JSONArray();
        for (FishTag tag : dranoVan.getFishTags()) {
            jsonFishTags.put(tag.getKindId());
        }
        JSONObject response = postJSON("fish/updateFishTank", new FormBody.Builder()
                .add("userid", String.valueOf(user.getUserId()))
                .add("token", user.getToken())
                .add("fishTankId", String.valueOf(dranoVan.getTankId()))
                .add("name", dranoVan.getName())
                .add("length", String.valueOf(dranoVan.getLength()))
                .add("width", String.valueOf(dranoVan.getWidth()))
                .add("heigth", String.valueOf(dranoVan.getHeight()))
                .add("openDate", String.valueOf(dranoVan.getOpenDate() / 1000))
                .add("fishKinds", jsonFishTags.toString())
                .build());
        return true;
    }

    /**
     * 删除器缸
     *
     * @throws IOException
     * @throws JSONException
     */
    public boolean deleteFishTank(User user, DranoVan dranoVan) throws IOException, JSONException {
        // Only the tank id is sent; true means postJSON accepted the call.
        JSONObject response = postJSON("fish/deleteFishTank", new FormBody.Builder()
                .add("userid", String.valueOf(user.getUserId()))
                .add("token", user.getToken())
                .add("fishTankId", String.valueOf(dranoVan.getTankId()))
                .build());
        return true;
    }

    /**
     * 上传推送通知相关的deviceToken
     *
     * @throws JSONException
     */
    public void updatePushToken(String deviceToken, String deviceId) throws IOException, JSONException {
        // The session comes from AccountManager instead of a parameter; when no user is signed in
        // nothing is sent and no error is raised.
        User user = AccountManager.instance(FishApplication.getInstance()).getCurrentUser();
        if (user != null) {
            JSONObject jsonObject = postJSON("user/setDeviceToken", new FormBody.Builder()
                    .add("userid", String.valueOf(user.getUserId()))
                    .add("token", user.getToken())
                    .add("deviceToken", deviceToken)
                    .add("mobileId", deviceId)
                    .add("deviceType", "1")
                    .build());
        }
    }

    /**
     * 上传头像
     *
     * @throws IOException
     * @throws JSONException
     */
    public String uploadFile(User user, File uploadFile, String mimeType) throws IOException, JSONException {
        // Multipart form: the file travels in the part named pic with its own file name and the
        // given MIME type, next to the userid and token text parts.
        JSONObject response = postJSON("user/uploadAvatar", new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("userid", String.valueOf(user.getUserId()))
                .addFormDataPart("token", user.getToken())
                .addFormDataPart("pic", uploadFile.getName(),
                        RequestBody.create(MediaType.parse(mimeType), uploadFile))
                .build());
        // Returns the avatar value from the reply; the User object is not updated here.
        return response.getJSONObject("data").getString("avatar");
    }

    /**
     * 获取用户场景
     *
     * @param user 用户信息
     * @return 场景List
     * @throws IOException
     * @throws JSONException
     */
    public List<UserSceneBean> getUserScenes(User user) throws IOException, JSONException {
        FormBody body = new FormBody.Builder()
                .add("userid", String.valueOf(user.getUserId()))
                .add("token", user.getToken())
                .build();
        List<UserSceneBean> userSceneBeanList = new ArrayList<>();
        JSONObject jsonObject = postJSON("scene/getScenes", body);
        // getJSONArray("data") is read again on each pass; if data is not an array, JSONException
        // is thrown before any scene is added.
        for (int i = 0; i < jsonObject.getJSONArray("data").length(); i++) {
            JSONObject dataItem = jsonObject.getJSONArray("data").getJSONObject(i);
            UserSceneBean bean = new UserSceneBean();
            bean.setSceneId(dataItem.getInt("id"));
            bean.setSceneName(dataItem.getString("name"));
            // The reply carries no MAC fields, so both are set to empty strings rather than left
            // null.
            bean.setGateWayMac("");
            bean.setPlugMac("");
            bean.setSceneUserId(dataItem.getInt("userid"));
            userSceneBeanList.add(bean);
        }
        LogUtils.d("联网获取到的用户场景信息：" + jsonObject.toString() + " ==========>" + jsonObject.getJSONArray("data") + " =================>  list : " + userSceneBeanList);
        return userSceneBeanList;
    }

    /**
     * 新建用户场景
     *
     * @param user      用户信息
     * @param sceneName 场景名字
     * @return 场景ID
     * @throws IOException
     * @throws JSONException
     */
    public int addUserScene(User user, String sceneName) throws IOException, JSONException {
        // Returns the new scene's id from data.id; missing data throws JSONException.
        JSONObject response = postJSON("scene/addScene", new FormBody.Builder()
                .add("userid", String.valueOf(user.getUserId()))
                .add("token", user.getToken())
                .add("name", sceneName)
                .build());
        return response.getJSONObject("data").getInt("id");
    }

    /**
     * 修改用户场景
     *
     * @param user      用户信息
     * @param sceneName 场景名字
     * @param sceneId   场景id
     * @throws IOException
     * @throws JSONException
     */
    public boolean updateUserScene(User user, String sceneName, String sceneId) throws IOException, JSONException {
        FormBody body = new FormBody.Builder()
                .add("userid", String.valueOf(user.getUserId()))
                .add("token", user.getToken())
                .add("name", sceneName)
                .add("sceneid", sceneId)
                .build();
        LogUtils.e("11111111111111111111 sceneId = " + sceneId);
        JSONObject jsonObject = postJSON("scene/updateScene", body);
        // Success is judged by comparing the name echoed in the reply with the requested one,
        // ignoring case, so any change the server makes to the name yields false.
        return jsonObject.getJSONObject("data").getString("name").equalsIgnoreCase(sceneName);
    }

    /**
     * 删除场景
     *
     * @throws IOException
     * @throws JSONException
     */
    public boolean deleteUserScene(User user, Integer sceneId) throws IOException, JSONException {
        JSONObject jsonObject = postJSON("scene/deleteScene", new FormBody.Builder()
                .add("userid", String.valueOf(user.getUserId()))
                .add("token", user.getToken())
                .add("sceneid", String.valueOf(sceneId))
                .build());
        // postJSON either throws or returns an object it has already read from, so this is true
        // whenever the call completes.
        return jsonObject != null;
    }

    /**
     * 获取场景下设备
     *
     * @throws IOException
     * @throws JSONException
     */
    public ArrayList deviceOfScene(User user, int sceneId) throws IOException, JSONException {
        JSONObject jsonObject = postJSON("scene/allNodesInScene", new FormBody.Builder()
                .add("userid", String.valueOf(user.getUserId()))
                .add("token", user.getToken())
                .add("sceneid", String.valueOf(sceneId))
                .build());

        JSONObject data = jsonObject.getJSONObject("data");
        // The raw list holds three lists by position: index 0 the plugs, index 1 an empty list,
        // index 2 the cameras; callers must read them by these indices and cast.
        ArrayList deviceList = new ArrayList();
        JSONArray devices = data.getJSONArray("devices");
        ArrayList<PlugBean> plugBeanList = new ArrayList<>();
        for (int i = 0; i < devices.length(); i++) {
            JSONObject object = (JSONObject) devices.get(i);
            PlugBean plugBean = new PlugBean();
            plugBean.setNet_id(object.getInt("id"));
            plugBean.setSceneId(sceneId);
            // MACs arrive without separators and are reformatted with colons by MACChanged before
            // being stored on the bean.
            plugBean.setMac(MACChanged(object.getString("mac")));
            plugBean.setKey(object.getString("key"));
            plugBean.setLock(object.getInt("lock"));
            plugBean.setId(object.getInt("did"));
            plugBean.setName(object.getString("name"));
            plugBean.setPassword(object.getString("password"));
            plugBean.setSubdevice(object.getInt("subdevice"));
            // The server's integer type becomes the Types string through convertType(int); a
            // number outside 1 to 7 gives null.
            plugBean.setType(convertType(object.getInt("type")));
            plugBeanList.add(plugBean);
        }
        deviceList.add(plugBeanList);
        // Empty placeholder that keeps the camera list at index 2.
        ArrayList list = new ArrayList();
        deviceList.add(list);

        JSONArray cameras = data.getJSONArray("cameras");
        ArrayList<CameraBean> cameraBeanList = new ArrayList<>();
        for (int i = 0; i < cameras.length(); i++) {
            JSONObject object = (JSONObject) cameras.get(i);
            CameraBean cameraBean = new CameraBean();
            cameraBean.setCameraId(object.getInt("id"));
            cameraBean.setDeviceSerial(object.getString("deviceSerial"));
            cameraBean.setOwnId(object.getInt("ownId"));
            cameraBean.setSceneId(sceneId);
            cameraBeanList.add(cameraBean);
        }

        deviceList.add(cameraBeanList);
        Log.d(TAG, "deviceOfScene  deviceList = " + deviceList.toString());
        return deviceList;
    }

    /**
     * 向场景中添加设备
     *
     * @throws IOException
     * @throws JSONException
     * @throws ServerException
     */
    public PlugBean addDeviceForScene(User user, int sceneId, PlugBean plugBean) throws IOException, JSONException, ServerException {
        // The MAC is sent with colons removed, e.g. "AA:BB:CC:DD:EE:FF" becomes "AABBCCDDEEFF",
        // and the type string is sent as its integer code, which is -1 for an unrecognised type.
        JSONObject data = postJSON("scene/addDevice", new FormBody.Builder()
                .add("userid", String.valueOf(user.getUserId()))
                .add("token", user.getToken())
                .add("sceneid", String.valueOf(sceneId))
                .add("mac", plugBean.getMac().replaceAll(":", ""))
                .add("password", plugBean.getPassword())
                .add("name", plugBean.getName())
                .add("type", String.valueOf(convertType(plugBean.getType())))
                .add("key", plugBean.getKey())
                .add("did", String.valueOf(plugBean.getId()))
                .add("lock", String.valueOf(plugBean.getLock()))
                .add("subdevice", String.valueOf(plugBean.getSubdevice()))
                .build()).getJSONObject("data");
        // The passed bean is overwritten with what the server stored and returned, so the result
        // is the very object the caller gave.
        plugBean.setNet_id(data.getInt("id"));
        plugBean.setSceneId(sceneId);
        plugBean.setMac(MACChanged(data.getString("mac")));
        plugBean.setPassword(data.getString("password"));
        plugBean.setName(data.getString("name"));
        // The integer type is mapped back to a string; String.valueOf turns the null from an
        // unknown code into the text "null".
        plugBean.setType(String.valueOf(convertType(data.getInt("type"))));
        plugBean.setKey(data.getString("key"));
        plugBean.setLock(data.getInt("lock"));
        plugBean.setSubdevice(data.getInt("subdevice"));
        return plugBean;
    }

    /**
     * 修改设备信息
     *
     * @throws IOException
     * @throws JSONException
     */
    public DefaultHttpDataResult<Boolean> updateDeviceForScene(User user, PlugBean bean) throws IOException, JSONException, ServerException {
        // Only name, lock and subdevice are sent for change, and the device is addressed by its
        // server-side id from getNet_id, not by did.
        JSONObject jsonObject = postJSON("scene/updateDevice", new FormBody.Builder()
                .add("userid", String.valueOf(user.getUserId()))
                .add("token", user.getToken())
                .add("deviceid", String.valueOf(bean.getNet_id()))
                .add("name", bean.getName())
                .add("lock", String.valueOf(bean.getLock()))
                .add("subdevice", String.valueOf(bean.getSubdevice()))
                .build());
        // Built by hand, since any failure has already been thrown by postJSON.
        DefaultHttpDataResult<Boolean> result = new DefaultHttpDataResult<>();
        result.setCode("CM0000");
        result.setResult(true);
        return result;
    }

    /**
     * 从场景中删除设备
     *
     * @throws IOException
     * @throws JSONException
     */
    public DefaultHttpResult deleteDeviceFromScene(User user, int sceneId, PlugBean bean) throws IOException, JSONException {
        JSONObject jsonObject = postJSON("scene/deleteDevice", new FormBody.Builder()
                .add("userid", String.valueOf(user.getUserId()))
                .add("token", user.getToken())
                .add("sceneid", "")
                .add("deviceid", String.valueOf(bean.getNet_id()))
                .build());
        // Code and message come from the reply; postJSON has already checked the code, so it ends
        // in 0000 here.
        String code = jsonObject.getString("code");
        String msg = jsonObject.getString("message");
        return new DefaultHttpResult(code, msg);
    }


    /**
     * 获取所有的设备分享信息
     */
    public DevicesShareInfoBean getUserAllDevicesShareInfo(User user) throws IOException, JSONException, ServerException {
        JSONObject jsonObject = postJSON("scene/getSharedDevices", new FormBody.Builder()
                .add("userid", String.valueOf(user.getUserId()))
                .add("token", user.getToken())
                .build());
        String code = jsonObject.getString("code");
        String msg = jsonObject.getString("message");
        // data must be an array of owned and shared devices.
        JSONArray jsonArray = jsonObject.getJSONArray("data");
        DevicesShareInfoBean bean = new DevicesShareInfoBean();
        bean.setCode(code);
        bean.setMsg(msg);
        ArrayList<DevicesShareInfoBean.DataBean> dataBeans = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject object = (JSONObject) jsonArray.get(i);

            DevicesShareInfoBean.DataBean dataBean = new DevicesShareInfoBean.DataBean();
            DevicesShareInfoBean.DataBean.MasterBean master = new DevicesShareInfoBean.DataBean.MasterBean();

            dataBean.setId(object.getString("id"));
            dataBean.setName(object.getString("name"));
            dataBean.setMac(object.getString("mac"));
            // masterId and the nested master object both describe the owner; master must be
            // present or getJSONObject throws.
            dataBean.setMasterId(object.getInt("masterId"));
            master.setId(object.getJSONObject("master").getInt("id"));
            master.setNickName(object.getJSONObject("master").getString("nickName"));
            master.setPhone(object.getJSONObject("master").getString("phone"));

            dataBean.setMaster(master);
            // Shared-user details are filled in only for devices the current user owns; for
            // devices shared with them the list is not set.
            if (object.getInt("masterId") == user.getUserId()) {
                List<DevicesShareInfoBean.DataBean.SharedUser> list = new ArrayList<>();
                // A missing or empty users array also leaves the list unset, rather than setting
                // an empty list.
                if (object.has("users")) {
                    JSONArray users = object.getJSONArray("users");
                    if (users != null && users.length() != 0) {
                        for (int j = 0; j < users.length(); j++) {
                            DevicesShareInfoBean.DataBean.SharedUser usr = new DevicesShareInfoBean.DataBean.SharedUser();
                            JSONObject userInfo = (JSONObject) users.get(j);
                            usr.setId(userInfo.getInt("id"));
                            usr.setPhone(userInfo.getString("phone"));
                            usr.setNickName(userInfo.getString("nickName"));
                            usr.setAvatar(userInfo.getString("avatar"));
                            list.add(usr);
                        }
                        dataBean.setShareedUsers(list);
                    }
                }
            }
            dataBeans.add(dataBean);
        }
        bean.setData(dataBeans);
        LogUtils.e(bean.toString());
        return bean;
    }

    /**
     * 查询某个设备已分享给的用户
     *
     * @throws IOException
     * @throws JSONException
     */
    public List<User> getUserDeviceShareInfo(User user, int deviceId) throws IOException, JSONException {
        JSONObject jsonObject = postJSON("scene/getSharedUsers", new FormBody.Builder()
                .add("userid", String.valueOf(user.getUserId()))
                .add("token", user.getToken())
                .add("deviceid", String.valueOf(deviceId))
                .build());
        // data must be an array, or JSONException is thrown.
        JSONArray jsonArray = jsonObject.getJSONArray("data");

        List<User> userList = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject object = (JSONObject) jsonArray.get(i);
            User bean = new User();
            // Each shared user is a partly filled User: id, phone, nick name and avatar, with no
            // token.
            bean.setUserId(object.getInt("id"));
            bean.setPhone(object.getString("phone"));
            bean.setNickName(object.getString("nickName"));
            bean.setHeadImage(object.getString("avatar"));
            userList.add(bean);
        }

        return userList;
    }

    /**
     * 分享设备给其他用户
     *
     * @param user           主人
     * @param deviceId       设备id
     * @param otherUserPhone 其他用户的手机号
     */
    public User shareDevice(User user, int deviceId, String otherUserPhone) throws IOException, JSONException {
        // The other user is chosen by phone number; the reply describes that user and is returned
        // as a new User.
        JSONObject jsonObject = postJSON("scene/shareDevice", new FormBody.Builder()
                .add("userid", String.valueOf(user.getUserId()))
                .add("token", user.getToken())
                .add("deviceid", String.valueOf(deviceId))
                .add("phone", otherUserPhone)
                .build());
        JSONObject dataObj = jsonObject.getJSONObject("data");
        User otherUser = new User();
        otherUser.setUserId(dataObj.getInt("id"));
        otherUser.setPhone(dataObj.getString("phone"));
        otherUser.setHeadImage(dataObj.getString("avatar"));
        otherUser.setNickName(dataObj.getString("nickName"));
        // feedYears arrives as a number here and is stored as its text, matching the String field
        // filled elsewhere.
        otherUser.setFeedYears(String.valueOf(dataObj.getInt("feedYears")));
        otherUser.setGender(dataObj.getString("gender"));

        return otherUser;
    }

    /**
     * 取消分享设备给其他用户
     *
     * @param user        主人
     * @param deviceId    设备id
     * @param otherUserId 被分享用户的id
     */
    public boolean abortShareDevice(User user, int deviceId, int otherUserId) throws IOException, JSONException {
        // true means postJSON accepted the call; the reply is not read.
        JSONObject jsonObject = postJSON("scene/abortShareDevice", new FormBody.Builder()
                .add("userid", String.valueOf(user.getUserId()))
                .add("token", user.getToken())
                .add("deviceid", String.valueOf(deviceId))
                .add("otheruserid", String.valueOf(otherUserId))
                .build());


        return true;
    }

    /**
     * 获取插排的插口名，列表最后一项为返回的id
     */
    public ArrayList<String> getPlugHubName(User user, int deviceId) throws IOException, JSONException {
        LogUtils.e(user.getUserId() + ",,,,," + deviceId);
        JSONObject jsonObject = postJSON("scene/getSocketList", new FormBody.Builder()
                .add("userid", String.valueOf(user.getUserId()))
                .add("token", user.getToken())
                .add("deviceid", String.valueOf(deviceId))
                .build());
        JSONObject data = jsonObject.getJSONObject("data");
        JSONArray jsonArray = data.getJSONArray("sockets");
        ArrayList<String> plugHubName = new ArrayList<>();
        // Socket names are collected in the order the reply lists them.
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject object = (JSONObject) jsonArray.get(i);
            plugHubName.add(object.getString("name"));
        }
        // The device record's id is appended as the last element, so a six-socket reply gives
        // seven entries with the id at index 6; callers must drop it before showing names.
        plugHubName.add(data.getInt("id") + "");
        LogUtils.e(plugHubName.toString());
        return plugHubName;
    }

    /**
     * 更新插排插口名
     */
    public void updataPlugHubName(User user, int deviceId, List<String> plugHubNames) throws IOException, JSONException {
        // Exactly the first six names are joined with commas, e.g. A to F gives "A,B,C,D,E,F";
        // fewer than six entries throw IndexOutOfBoundsException, and later entries, such as the
        // id appended by getPlugHubName, are not sent.
        JSONObject jsonObject = postJSON("scene/updateSocketList", new FormBody.Builder()
                .add("userid", String.valueOf(user.getUserId()))
                .add("token", user.getToken())
                .add("deviceid", String.valueOf(deviceId))
                .add("sockets", plugHubNames.get(0) + "," + plugHubNames.get(1) + "," + plugHubNames.get(2) + "," + plugHubNames.get(3) + "," + plugHubNames.get(4) + "," + plugHubNames.get(5))
                .build());
    }

    /**
     * 获取启动图片
     */
    public LaunchImageBean getLaunchImages(User user) throws IOException, JSONException, ServerException {
        JSONObject jsonObject = postJSON("system/getLaunchImages", new FormBody.Builder()
                .add("userid", String.valueOf(user.getUserId()))
                .add("token", user.getToken())
                .build());
        JSONArray jsonArray = jsonObject.getJSONArray("data");
        LaunchImageBean launchImageBean = new LaunchImageBean();
        // Fixed success code and message, because postJSON has already rejected failures.
        launchImageBean.setCode("CM0000");
        launchImageBean.setMessage("操作成功");
        List<LaunchImageBean.DataBean> dataBeanList = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject object = (JSONObject) jsonArray.get(i);
            LaunchImageBean.DataBean dataBean = new LaunchImageBean.DataBean();
            dataBean.setUrl(object.getString("url"));
            dataBean.setPic(object.getString("pic"));
            dataBean.setShowSeconds(object.getInt("showSeconds"));
            dataBean.setValid(object.getBoolean("valid"));
            dataBeanList.add(dataBean);
        }
        launchImageBean.setData(dataBeanList);
        return launchImageBean;
    }

    /**
     * 获取最新的bin文件信息
     */
    public HardwareBean getLastestBinFileMsg(String hardware) throws IOException, JSONException, ServerException {
        // No session is sent; postJSON may also route this path by mIAPNetwork instead of
        // mNetType.
        JSONObject jsonObject = postJSON("system/getLastestBinFile", new FormBody.Builder()
                .add("hardware", hardware)
                .build());
        HardwareBean hardwareBean = new HardwareBean();
        hardwareBean.setCode("CM0000");
        hardwareBean.setMsg("获取成功");
        JSONObject data = jsonObject.getJSONObject("data");
        if (data != null) {
            // Each of these fields must be present, otherwise JSONException is thrown.
            hardwareBean.setVersion(data.getString("version"));
            hardwareBean.setSum(data.getString("sum"));
            hardwareBean.setUrl(data.getString("url"));
            hardwareBean.setDescription(data.getString("description"));
            hardwareBean.setImportant(data.getInt("important"));
            hardwareBean.setAlert(data.getString("alert"));
        }
        return hardwareBean;
    }

    /**
     * 获取指定用户的accessToken
     */
    public AccessTokenBean getAccessToken(User user) throws IOException, JSONException, ServerException {
        // The camera token is issued by this app's server for the user, unlike the appKey
        // overload, which asks the camera service directly.
        JSONObject jsonObject = postJSON("camera/getYSAccessToken", new FormBody.Builder()
                .add("userid", String.valueOf(user.getUserId()))
                .add("token", user.getToken())
                .build());
        String accessToken = jsonObject.getJSONObject("data").getString("accessToken");
        // expireTime is kept as text here, while the appKey overload reads it as a long.
        String expireTime = jsonObject.getJSONObject("data").getString("expireTime");
        AccessTokenBean tokenBean = new AccessTokenBean();
        tokenBean.setAccessToken(accessToken);
        tokenBean.setExpireTime(expireTime);
        return tokenBean;
    }

    /**
     * 绑定摄像头到指定场景
     *
     * @param deviceSerial 设备唯一标识
     * @param validateCode 验证码
     * @param sceneid      绑定的目标场景id
     * @param user         操作用户
     */
    public CameraBean bindCamera(String deviceSerial, String validateCode, String sceneid, User user) throws IOException, JSONException, ServerException {
        JSONObject jsonObject = postJSON("camera/bindCamera", new FormBody.Builder()
                .add("userid", String.valueOf(user.getUserId()))
                .add("token", user.getToken())
                .add("deviceSerial", deviceSerial)
                .add("validateCode", validateCode)
                .add("sceneid", sceneid)
                .build());
        JSONObject data = jsonObject.getJSONObject("data");
        int id = data.getInt("id");
        String deviceSerial1 = data.getString("deviceSerial");
        int ownId = data.getInt("ownId");
        CameraBean cameraBean = new CameraBean();
        // sceneid is parsed only after the bind request has gone through, so a non-numeric id
        // throws NumberFormatException once the request was already sent.
        cameraBean.setSceneId(Integer.parseInt(sceneid));
        cameraBean.setCameraId(id);
        cameraBean.setDeviceSerial(deviceSerial1);
        cameraBean.setOwnId(ownId);
        return cameraBean;
    }

    /**
     * 获取场景内所有摄像头
     *
     * @param user    操作用户
     * @param sceneid 场景id
     */
    public ArrayList<CameraBean> camerasOfScene(User user, int sceneid) throws IOException, JSONException, ServerException {
        JSONObject jsonObject = postJSON("camera/getCameraListInScene", new FormBody.Builder()
                .add("userid", String.valueOf(user.getUserId()))
                .add("token", user.getToken())
                .add("sceneid", String.valueOf(sceneid))
                .build());
        JSONArray jsonArray = jsonObject.getJSONArray("data");
        ArrayList<CameraBean> cameraList = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject object = jsonArray.getJSONObject(i);
            CameraBean cameraBean = new CameraBean();
            cameraBean.setCameraId(object.getInt("id"));
            cameraBean.setOwnId(object.getInt("ownId"));
            cameraBean.setDeviceSerial(object.getString("deviceSerial"));
            // The scene id comes from the argument rather than from each camera record.
            cameraBean.setSceneId(sceneid);
            LogUtils.e("cameraBean = " + cameraBean);
            cameraList.add(cameraBean);
        }
        return cameraList;
    }

    /**
     * 删除场景内摄像头
     *
     * @param cameraid cameraId
     * @param user     操作用户
     * @throws IOException
     * @throws JSONException
     * @throws ServerException
     */
    public boolean deleteCamera(String cameraid, User user) throws IOException, JSONException, ServerException {
        JSONObject jsonObject = postJSON("camera/deleteCamera", new FormBody.Builder()
                .add("userid", String.valueOf(user.getUserId()))
                .add("token", user.getToken())
                .add("cameraid", cameraid)
                .build());
        // true means postJSON accepted the call.
        return true;
    }

    /**
     * 镜像翻转摄像头
     *
     * @param accessToken  accessToken
     * @param deviceSerial 设备唯一标识
     * @param channelNo    设备的通道号
     * @throws IOException
     * @throws JSONException
     * @throws ServerException
     */
    public DefaultHttpResult cameraMirror(String accessToken, String deviceSerial, String channelNo) throws IOException, JSONException, ServerException {
        // Goes through postCameraJSON to an external host, which skips the HTTP status and 0000
        // checks; the result carries that service's own code and msg for the caller to inspect.
        JSONObject jsonObject = postCameraJSON(Config.host("https://open.ys7.com/api/lapp/device/ptz/mirror"), new FormBody.Builder()
                .add("accessToken", accessToken)
                .add("deviceSerial", deviceSerial)
                .add("channelNo", channelNo)
                .add("command", String.valueOf(2))
                .build());
        String code = jsonObject.getString("code");
        String msg = jsonObject.getString("msg");
        return new DefaultHttpResult(code, msg);
    }

    /**
     * 配网二维码
     *
     * @param accessToken accessToken
     * @param ssid        本次配网的wifi热点
     * @param password    本次配网的wifi密码
     * @throws IOException
     * @throws JSONException
     */
    public DefaultHttpDataResult<String> generateQRImageData(String accessToken, String ssid, String password) throws IOException, JSONException {
        JSONObject jsonObject = postCameraJSON(Config.host("https://open.ys7.com/api/lapp/device/wifi/qrcode"), new FormBody.Builder()
                .add("accessToken", accessToken)
                .add("ssid", ssid)
                .add("password", password)
                .build());
        String code = jsonObject.getString("code");
        String msg = jsonObject.getString("msg");
        // data.imageData is read without checking the code, so a reply without data throws
        // JSONException even after code and msg were read.
        String imageData = jsonObject.getJSONObject("data").getString("imageData");
        DefaultHttpDataResult<String> dataResult = new DefaultHttpDataResult<>();
        dataResult.setCode(code);
        dataResult.setMsg(msg);
        dataResult.setResult(imageData);
        return dataResult;
    }
    /**
     * 手动截图
     *
     * @param accessToken accessToken
     * @throws IOException
     * @throws JSONException
     */
    public DefaultHttpDataResult<String> getCameraCover(String accessToken, String Serial) throws IOException, JSONException, ServerException {
        // The capture is requested on channel 1 of the device.
        JSONObject jsonObject = postCameraJSON(Config.host("https://open.ys7.com/api/lapp/device/capture"), new FormBody.Builder()
                .add("accessToken", accessToken)
                .add("deviceSerial", Serial)
                .add("channelNo","1")
                .build());
        DefaultHttpDataResult<String> dataResult = new DefaultHttpDataResult<>();
        String code = jsonObject.getString("code");
        String msg = jsonObject.getString("msg");
        // Only code "200" counts as success; otherwise the result has no picture URL and just
        // carries the service's code and message.
        if (code.equalsIgnoreCase("200")){
            String picUrl = jsonObject.getJSONObject("data").getString("picUrl");
            dataResult.setResult(picUrl);
        }
        dataResult.setCode(code);
        dataResult.setMsg(msg);
        return dataResult;
    }


    /**
     * 开播
     *
     * @throws IOException
     * @throws JSONException
     */
    public DefaultHttpDataResult<LiveRoomBean> liveOpenLive(User user, String cameraId, String roomTitle
            , String description, String cover, String category, String channelNo, String expireTime
            , String hasSound, String longtitude, String latitude, String friendlyPosition) throws IOException, JSONException
            , ServerException {
        // Every argument is sent as given; longtitude goes out under the key longitude.
        JSONObject jsonObject = postJSON("live/openLive", new FormBody.Builder()
                .add("userid", user.getUserId() + "")
                .add("token", user.getToken())
                .add("cameraId", cameraId)
                .add("title", roomTitle)
                .add("description", description)
                .add("cover", cover)
                .add("categoryId", category)
                .add("channelNo", channelNo)
                .add("expireTime", expireTime)
                .add("hasSound", hasSound)
                .add("longitude", longtitude)
                .add("latitude", latitude)
                .add("friendlyPosition", friendlyPosition)
                .build());
        JSONObject dataObject = jsonObject.getJSONObject("data");
        int roomId = dataObject.getInt("roomId");
        int startTime = dataObject.getInt("startTime");
        int endTime = dataObject.getInt("endTime");
        // The stream address is read from liveBaiduAddress and stored as the room's RTMP address.
        String rtmpAddress = dataObject.getString("liveBaiduAddress");

        LiveRoomBean roomBean = new LiveRoomBean();
        // Owner fields come from the local user, not from the reply.
        roomBean.setRoomMasterId(user.getUserId());
        roomBean.setRoomMasterName(user.getNickName());
        roomBean.setRoomMasterAvatar(user.getHeadImageUrl());
        roomBean.setRoomId(roomId);
        roomBean.setTitle(roomTitle);
        roomBean.setDescription(description);
        roomBean.setCover(cover);
        // category and hasSound are parsed after the room was opened, so non-numeric text throws
        // NumberFormatException after the request succeeded; the category name stays empty because
        // the reply lacks it.
        roomBean.setRoomCategoryId(Integer.parseInt(category));
        roomBean.setRoomCategoryName("");
        roomBean.setHasSound(Integer.parseInt(hasSound));
        roomBean.setStartTime(startTime);
        roomBean.setEndTime(endTime);
        roomBean.setRtmpAddress(rtmpAddress);
        DefaultHttpDataResult<LiveRoomBean> result = new DefaultHttpDataResult<>();
        result.setCode("CM0000");
        result.setMsg("成功");
        result.setResult(roomBean);
        return result;
    }

    /**
     * 获取直播分类
     *
     * @param user 用户信息
     * @return 分类列表
     * @throws IOException
     * @throws JSONException
     * @throws ServerException
     */
    public DefaultHttpDataResult<List<LiveCategoriesBean>> getLiveCategories(User user) throws IOException, JSONException, ServerException {
        JSONObject jsonObject = postJSON("live/Categories", new FormBody.Builder()
                .add("userid", user.getUserId() + "")
                .add("token", user.getToken())
                .build());
        // The raw reply is stored in SpUtils under LiveCategoriesResult before parsing, so the
        // cache is updated even if parsing below fails.
        SpUtils.setString("LiveCategoriesResult", jsonObject.toString());
        JSONArray jsonArray = jsonObject.getJSONArray("data");
        List<LiveCategoriesBean> liveCategoriesBeanList = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {

            JSONObject object = jsonArray.getJSONObject(i);
            LiveCategoriesBean carriesBean = new LiveCategoriesBean();
            carriesBean.setId(object.getInt("id"));
            carriesBean.setName(object.getString("name"));
            liveCategoriesBeanList.add(carriesBean);
        }
        DefaultHttpDataResult<List<LiveCategoriesBean>> result = new DefaultHttpDataResult<>();
        result.setCode("CM0000");
        result.setResult(liveCategoriesBeanList);
        return result;
    }

    /**
     * 根据分类id获取直播列表
     *
     * @param user 用户信息
     * @param type 分类id
     * @return 直播间列表
     * @throws IOException
     * @throws JSONException
     * @throws ServerException
     */
    public DefaultHttpDataResult<List<LiveRoomBean>> getLiveRooms(User user, int type) throws IOException, JSONException, ServerException {
        // The category filter type is sent as categoryId.
        JSONObject jsonObject = postJSON("live/GetLives", new FormBody.Builder()
                .add("userid", user.getUserId() + "")
                .add("token", user.getToken())
                .add("categoryId", type + "")
                .build());
        JSONArray jsonArray = jsonObject.getJSONArray("data");
        List<LiveRoomBean> liveRoomList = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject object = jsonArray.getJSONObject(i);
            LiveRoomBean roomBean = new LiveRoomBean();
            // GetLives items carry owner fields and the category name; getLiveUserRooms reads
            // popularity and status instead.
            roomBean.setRoomMasterId(object.getInt("userId"));
            roomBean.setRoomMasterName(object.getString("nickname"));
            roomBean.setRoomMasterAvatar(object.getString("avatar"));
            roomBean.setRoomId(object.getInt("roomId"));
            roomBean.setTitle(object.getString("title"));
            roomBean.setDescription(object.getString("description"));
            roomBean.setCover(object.getString("cover"));
            roomBean.setRoomCategoryId(object.getInt("categoryId"));
            roomBean.setRoomCategoryName(object.getString("categoryName"));
            roomBean.setHasSound(object.getInt("hasSound"));
            roomBean.setStartTime(object.getInt("startTime"));
            roomBean.setEndTime(object.getInt("endTime"));
            roomBean.setRtmpAddress(object.getString("liveBaiduAddress"));
            liveRoomList.add(roomBean);
        }

        DefaultHttpDataResult<List<LiveRoomBean>> result = new DefaultHttpDataResult<>();
        result.setCode("CM0000");
        result.setResult(liveRoomList);
        return result;
    }

    /**
     * 获取指定用户的房间列表
     *
     * @throws IOException
     * @throws JSONException
     * @throws ServerException
     */
    public DefaultHttpDataResult<List<LiveRoomBean>> getLiveUserRooms(User user) throws IOException, JSONException, ServerException {
        // Lists the session user's own rooms; owner fields and category name are not read, but
        // popularity and status are.
        JSONObject jsonObject = postJSON("user/getRooms", new FormBody.Builder()
                .add("userid", user.getUserId() + "")
                .add("token", user.getToken())
                .build());
        JSONArray jsonArray = jsonObject.getJSONArray("data");
        List<LiveRoomBean> liveRoomList = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject object = jsonArray.getJSONObject(i);
            LiveRoomBean roomBean = new LiveRoomBean();
            roomBean.setRoomId(object.getInt("roomId"));
            roomBean.setTitle(object.getString("title"));
            roomBean.setDescription(object.getString("description"));
            roomBean.setCover(object.getString("cover"));
            roomBean.setRoomCategoryId(object.getInt("categoryId"));
            roomBean.setHasSound(object.getInt("hasSound"));
            roomBean.setStartTime(object.getInt("startTime"));
            roomBean.setEndTime(object.getInt("endTime"));
            roomBean.setRtmpAddress(object.getString("liveBaiduAddress"));
            roomBean.setPopularity(object.getInt("popularity"));
            roomBean.setStatus(object.getInt("status"));
            liveRoomList.add(roomBean);
        }

        DefaultHttpDataResult<List<LiveRoomBean>> result = new DefaultHttpDataResult<>();
        result.setCode("CM0000");
        result.setResult(liveRoomList);
        return result;
    }

    /**
     * 删除房间
     *
     * @throws IOException
     * @throws JSONException
     * @throws ServerException
     */
    public DefaultHttpDataResult<Boolean> deleteLiveUserRoom(User user, int roomId) throws IOException, JSONException {
        JSONObject jsonObject = postJSON("user/deleteRoom", new FormBody.Builder()
                .add("userid", user.getUserId() + "")
                .add("token", user.getToken())
                .add("roomId", String.valueOf(roomId))
                .build());
        // Built by hand, since postJSON has already thrown on failure.
        DefaultHttpDataResult<Boolean> result = new DefaultHttpDataResult<>();
        result.setCode("CM0000");
        result.setResult(true);
        return result;
    }

    /**
     * 分页获取热门直播列表
     *
     * @param user 用户信息
     * @param page 页码
     * @return 直播间列表
     * @throws IOException
     * @throws JSONException
     * @throws ServerException
     */
    public DefaultHttpDataResult<List<LiveRoomBean>> getLiveHotRooms(User user, int page) throws IOException, JSONException, ServerException {
        // Same item mapping as getLiveRooms, except that hasSound is not read.
        JSONObject jsonObject = postJSON("live/GetHotLives", new FormBody.Builder()
                .add("userid", user.getUserId() + "")
                .add("token", user.getToken())
                .add("page", String.valueOf(page))
                .build());
        JSONArray jsonArray = jsonObject.getJSONArray("data");
        List<LiveRoomBean> liveRoomList = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject object = jsonArray.getJSONObject(i);
            LiveRoomBean roomBean = new LiveRoomBean();
            roomBean.setRoomMasterId(object.getInt("userId"));
            roomBean.setRoomMasterName(object.getString("nickname"));
            roomBean.setRoomMasterAvatar(object.getString("avatar"));
            roomBean.setRoomId(object.getInt("roomId"));
            roomBean.setTitle(object.getString("title"));
            roomBean.setDescription(object.getString("description"));
            roomBean.setCover(object.getString("cover"));
            roomBean.setRoomCategoryId(object.getInt("categoryId"));
            roomBean.setRoomCategoryName(object.getString("categoryName"));
            roomBean.setStartTime(object.getInt("startTime"));
            roomBean.setEndTime(object.getInt("endTime"));
            roomBean.setRtmpAddress(object.getString("liveBaiduAddress"));
            liveRoomList.add(roomBean);
        }

        DefaultHttpDataResult<List<LiveRoomBean>> result = new DefaultHttpDataResult<>();
        result.setCode("CM0000");
        result.setResult(liveRoomList);
        return result;
    }

    /**
     * Reads a single room; unlike the list calls it also reads popularity and status, but not
     * hasSound.
     */
    public DefaultHttpDataResult<LiveRoomBean> getLiveRoom(User user, int room) throws IOException, JSONException, ServerException {
        JSONObject jsonObject = postJSON("live/GetRoom", new FormBody.Builder()
                .add("userid", user.getUserId() + "")
                .add("token", user.getToken())
                .add("roomId", String.valueOf(room))
                .build());
        // jsonObject is reassigned to the data object, so every read below goes against it.
        jsonObject = jsonObject.getJSONObject("data");
        LiveRoomBean roomBean = new LiveRoomBean();
        roomBean.setRoomMasterId(jsonObject.getInt("userId"));
        roomBean.setRoomMasterName(jsonObject.getString("nickname"));
        roomBean.setRoomMasterAvatar(jsonObject.getString("avatar"));
        roomBean.setRoomId(jsonObject.getInt("roomId"));
        roomBean.setTitle(jsonObject.getString("title"));
        roomBean.setDescription(jsonObject.getString("description"));
        roomBean.setCover(jsonObject.getString("cover"));
        roomBean.setRoomCategoryId(jsonObject.getInt("categoryId"));
        roomBean.setRoomCategoryName(jsonObject.getString("categoryName"));
        roomBean.setStartTime(jsonObject.getInt("startTime"));
        roomBean.setEndTime(jsonObject.getInt("endTime"));
        roomBean.setRtmpAddress(jsonObject.getString("liveBaiduAddress"));
        roomBean.setPopularity(jsonObject.getInt("popularity"));
        roomBean.setStatus(jsonObject.getInt("status"));
        DefaultHttpDataResult<LiveRoomBean> result = new DefaultHttpDataResult<>();
        result.setCode("CM0000");
        result.setResult(roomBean);
        return result;

    }

    /**
     * 微信登录获取token信息
     *
     * @param code 微信返回登录验证
     * @throws IOException
     * @throws JSONException
     */
    public DefaultHttpDataResult<LoginWechatTokenBean> loginGetWechatToken(String code) throws IOException, JSONException {
        // The authorization code is exchanged on this app's server; the reply's snake_case keys
        // are then mapped onto the bean.
        JSONObject jsonObject = postJSON("login/GetWechatToken", new FormBody.Builder()
                .add("code", code)
                .build());
        String code1 = jsonObject.getString("code");
        String message = jsonObject.getString("message");
        JSONObject dataObject = jsonObject.getJSONObject("data");
        String accessToken = dataObject.getString("access_token");
        // expires_in is read as an int; every token field must be present or JSONException is
        // thrown.
        int expiresIn = dataObject.getInt("expires_in");
        String refreshToken = dataObject.getString("refresh_token");
        String openId = dataObject.getString("openid");
        String unionId = dataObject.getString("unionid");
        String scope = dataObject.getString("scope");
        LoginWechatTokenBean loginWechatTokenBean = new LoginWechatTokenBean();
        loginWechatTokenBean.setAccessToken(accessToken);
        loginWechatTokenBean.setExpiresIn(expiresIn);
        loginWechatTokenBean.setRefreshToken(refreshToken);
        loginWechatTokenBean.setOpenid(openId);
        loginWechatTokenBean.setUnionid(unionId);
        loginWechatTokenBean.setScope(scope);
        DefaultHttpDataResult<LoginWechatTokenBean> result = new DefaultHttpDataResult<>();
        result.setCode(code1);
        result.setMsg(message);
        result.setResult(loginWechatTokenBean);
        return result;
    }

    /**
     * 修改直播间信息
     *
     * @param user     用户信息
     * @param roomInfo 直播间信息
     * @return 操作结果
     * @throws IOException
     * @throws JSONException
     */
    public DefaultHttpDataResult<Boolean> updataRoomInfo(User user, LiveRoomBean roomInfo) throws IOException, JSONException, ServerException {
        // Only title, description and cover are sent, so other room fields are not touched by this
        // call.
        JSONObject jsonObject = postJSON("live/UpdateRoom", new FormBody.Builder()
                .add("userid", user.getUserId() + "")
                .add("token", user.getToken())
                .add("roomId", String.valueOf(roomInfo.getRoomId()))
                .add("title", roomInfo.getTitle())
                .add("description", roomInfo.getDescription())
                .add("cover", roomInfo.getCover())
                .build());
        DefaultHttpDataResult<Boolean> result = new DefaultHttpDataResult<>();
        result.setCode("CM0000");
        result.setResult(true);
        return result;
    }

    /**
     * 开/关播
     *
     * @param user   用户信息
     * @param roomId 房间id
     * @param status 开/关状态
     * @return 操作结果
     * @throws IOException
     * @throws JSONException
     */
    public DefaultHttpDataResult<Boolean> liveStatusChange(User user, int roomId, int status) throws IOException, JSONException {
        // status is sent as its integer text.
        JSONObject jsonObject = postJSON("live/ChangeLive", new FormBody.Builder()
                .add("userid", user.getUserId() + "")
                .add("token", user.getToken())
                .add("roomId", String.valueOf(roomId))
                .add("status", String.valueOf(status))
                .build());
        DefaultHttpDataResult<Boolean> result = new DefaultHttpDataResult<>();
        result.setCode("CM0000");
        result.setResult(true);
        return result;
    }

    /**
     * 获取广场轮播图
     *
     * @param user 用户信息
     * @return 广告列表
     * @throws IOException
     * @throws JSONException
     * @throws ServerException
     */
    public DefaultHttpDataResult<List<LiveSquareBanner>> getLiveSquareBanner(User user) throws IOException, JSONException, ServerException {
        JSONObject jsonObject = postJSON("live/GetSlides", new FormBody.Builder()
                .add("userid", user.getUserId() + "")
                .add("token", user.getToken())
                .build());
        JSONArray jsonArray = jsonObject.getJSONArray("data");
        List<LiveSquareBanner> bannerList = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject object = jsonArray.getJSONObject(i);
            String url = object.getString("url");
            String pic = object.getString("pic");
            // Each banner needs url, pic and roomId; a missing one throws JSONException for the
            // whole list.
            int roomId = object.getInt("roomId");
            LiveSquareBanner banner = new LiveSquareBanner();
            banner.setJumpUrl(url);
            banner.setPicUrl(pic);
            banner.setRoomId(roomId);
            bannerList.add(banner);
        }
        DefaultHttpDataResult<List<LiveSquareBanner>> result = new DefaultHttpDataResult<>();
        result.setCode("CM0000");
        result.setResult(bannerList);
        return result;
    }

    /**
     * 获取直播间商品
     *
     * @param user   用户信息
     * @param roomId 房间ID
     * @return 商品列表
     * @throws IOException
     * @throws JSONException
     * @throws ServerException
     */
    public DefaultHttpDataResult<List<LiveRoomGoodBean>> getLiveRoomGoods(User user, int roomId) throws IOException, JSONException, ServerException {
        JSONObject jsonObject = postJSON("live/GetRoomGoods", new FormBody.Builder()
                .add("userid", user.getUserId() + "")
                .add("token", user.getToken())
                .add("roomId", String.valueOf(roomId))
                .build());
        JSONArray jsonArray = jsonObject.getJSONArray("data");
        List<LiveRoomGoodBean> liveRoomGoodBeanList = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            LiveRoomGoodBean liveRoomGoodBean = new LiveRoomGoodBean();
            JSONObject object = jsonArray.getJSONObject(i);
            liveRoomGoodBean.setGoodId(object.getInt("id"));
            liveRoomGoodBean.setGoodName(object.getString("name"));
            liveRoomGoodBean.setBrand(object.getString("brand"));
            liveRoomGoodBean.setContentUrl(object.getString("url"));
            liveRoomGoodBean.setPicUrl(object.getString("pic"));
            liveRoomGoodBean.setGoodDescription(object.getString("description"));
            liveRoomGoodBeanList.add(liveRoomGoodBean);
        }
        DefaultHttpDataResult<List<LiveRoomGoodBean>> result = new DefaultHttpDataResult<>();
        result.setCode("CM0000");
        result.setResult(liveRoomGoodBeanList);
        return result;
    }

    /**
     * 添加直播间商品
     *
     * @param user     用户信息
     * @param roomId   房间ID
     * @param goodsBean 商品信息
     * @return 添加后返回的的带有goodsId的商品信息
     * @throws IOException
     * @throws JSONException
     * @throws ServerException
     */
    public DefaultHttpDataResult<LiveRoomGoodBean> addLiveRoomGood(User user, int roomId, LiveRoomGoodBean goodsBean) throws IOException, JSONException, ServerException {
        // The result is built from the stored item in the reply, with its new id, not from
        // goodsBean.
        JSONObject jsonObject = postJSON("live/AddRoomGoods", new FormBody.Builder()
                .add("userid", user.getUserId() + "")
                .add("token", user.getToken())
                .add("roomId", String.valueOf(roomId))
                .add("name", goodsBean.getGoodName())
                .add("brand", goodsBean.getBrand())
                .add("url", goodsBean.getContentUrl())
                .add("pic", goodsBean.getPicUrl())
                .add("description", goodsBean.getGoodDescription())
                .build());
        JSONObject object = jsonObject.getJSONObject("data");

        LiveRoomGoodBean liveRoomGoodBean = new LiveRoomGoodBean();
        liveRoomGoodBean.setGoodId(object.getInt("id"));
        liveRoomGoodBean.setGoodName(object.getString("name"));
        liveRoomGoodBean.setBrand(object.getString("brand"));
        liveRoomGoodBean.setContentUrl(object.getString("url"));
        liveRoomGoodBean.setPicUrl(object.getString("pic"));
        liveRoomGoodBean.setGoodDescription(object.getString("description"));

        DefaultHttpDataResult<LiveRoomGoodBean> result = new DefaultHttpDataResult<>();
        result.setCode("CM0000");
        result.setResult(liveRoomGoodBean);
        return result;
    }

    /**
     * 更新直播间商品
     *
     * @param user     用户信息
     * @param roomId   房间ID
     * @param goodsBean 商品信息
     * @throws IOException
     * @throws JSONException
     * @throws ServerException
     */
    public DefaultHttpDataResult<Boolean> updataLiveRoomGoods(User user, int roomId, LiveRoomGoodBean goodsBean) throws IOException, JSONException {
        // goodsId addresses the item, so goodsBean must already carry the server id returned by
        // addLiveRoomGood.
        JSONObject jsonObject = postJSON("live/UpdateRoomGoods", new FormBody.Builder()
                .add("userid", user.getUserId() + "")
                .add("token", user.getToken())
                .add("roomId", String.valueOf(roomId))
                .add("goodsId", String.valueOf(goodsBean.getGoodId()))
                .add("name", goodsBean.getGoodName())
                .add("brand", goodsBean.getBrand())
                .add("url", goodsBean.getContentUrl())
                .add("pic", goodsBean.getPicUrl())
                .add("description", goodsBean.getGoodDescription())
                .build());
        DefaultHttpDataResult<Boolean> result = new DefaultHttpDataResult<>();
        result.setCode("CM0000");
        result.setResult(true);
        return result;
    }

    /**
     * 删除直播间商品
     *
     * @param user     用户信息
     * @param roomId   房间ID
     * @param goodsId 商品ID
     * @return 操作结果
     * @throws IOException
     * @throws JSONException
     * @throws ServerException
     */
    public DefaultHttpDataResult<Boolean> deleteLiveRoomGood(User user, int roomId, int goodsId) throws IOException, JSONException, ServerException {
        JSONObject jsonObject = postJSON("live/DeleteRoomGoods", new FormBody.Builder()
                .add("userid", user.getUserId() + "")
                .add("token", user.getToken())
                .add("roomId", String.valueOf(roomId))
                .add("goodsId", String.valueOf(goodsId))
                .build());
        DefaultHttpDataResult<Boolean> result = new DefaultHttpDataResult<>();
        // Code and message are copied from the reply, which postJSON has already checked.
        result.setCode(jsonObject.getString("code"));
        result.setMsg(jsonObject.getString("message"));
        result.setResult(true);
        return result;
    }

    /**
     * 上传直播间封面
     *
     * @param user       用户信息
     * @param uploadFile 图片文件
     * @param mimeType   图片类型
     * @throws IOException
     * @throws JSONException
     * @throws ServerException
     */
    public String uploadImage(User user, File uploadFile, String mimeType) throws IOException, JSONException, ServerException {
        // Same multipart layout as uploadFile but another endpoint, and the reply field read is
        // pic instead of avatar.
        JSONObject response = postJSON("user/UploadPic", new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("userid", String.valueOf(user.getUserId()))
                .addFormDataPart("token", user.getToken())
                .addFormDataPart("pic", uploadFile.getName(),
                        RequestBody.create(MediaType.parse(mimeType), uploadFile))
                .build());
        return response.getJSONObject("data").getString("pic");
    }

    /**
     * 第三方登陆
     *
     * @throws IOException
     * @throws JSONException
     */
    public DefaultHttpDataResult<User> loginWithThird(String provider, String outUserId, String outToken) throws IOException, JSONException {
        JSONObject jsonObject = postJSON("login/loginByThirdAuth", new FormBody.Builder()
                .add("provider", provider)
                .add("outUserId", outUserId)
                .add("outToken", outToken)
                .build());
        String code = jsonObject.getString("code");
        String message = jsonObject.getString("message");
        JSONObject dataObject = jsonObject.getJSONObject("data");
        // The new session sits under data.session; only its userid and token are copied.
        JSONObject sessionObject = dataObject.getJSONObject("session");
        DefaultHttpDataResult<User> result = new DefaultHttpDataResult<>();
        User data = new User();
        data.setUserId(sessionObject.getInt("userid"));
        data.setToken(sessionObject.getString("token"));
        result.setCode(code);
        result.setMsg(message);
        result.setResult(data);
        return result;
    }

    /**
     * 注册第三方
     *
     * @throws IOException
     * @throws JSONException
     */
    public DefaultHttpDataResult<User> registerWithThird(String provider, String outUserId, String outToken, String userId, String token) throws IOException, JSONException {
        // userid and token are added only when both are non-empty, and TextUtils.isEmpty treats
        // null as empty; otherwise only the three provider fields are sent.
        JSONObject jsonObject = postJSON("login/registerByThirdAuth", (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(token)) ? new FormBody.Builder()
                .add("provider", provider)
                .add("outUserId", outUserId)
                .add("outToken", outToken)
                .add("userid", userId)
                .add("token", token)
                .build() : new FormBody.Builder()
                .add("provider", provider)
                .add("outUserId", outUserId)
                .add("outToken", outToken)
                .build());
        String code = jsonObject.getString("code");
        String message = jsonObject.getString("message");
        JSONObject dataObject = jsonObject.getJSONObject("data");
        JSONObject sessionObject = dataObject.getJSONObject("session");
        DefaultHttpDataResult<User> result = new DefaultHttpDataResult<>();
        User data = new User();
        data.setUserId(sessionObject.getInt("userid"));
        data.setToken(sessionObject.getString("token"));
        result.setCode(code);
        result.setMsg(message);
        result.setResult(data);
        return result;
    }

    public String getBannerJson() throws IOException, JSONException {
        // A GET to a separate host, not under API_ROOT.
        String url = Config.host("https://www.dranovan.example/intelligent-aquarium/index/wheelimgs");
        // The default User-Agent is removed and the app's own value is set, as in postJSON.
        Request request = new Request.Builder()
                .url(url)
                .get()
                .removeHeader("User-Agent")
                .addHeader("User-Agent", FishApplication.getInstance().getUserAgent())
                .build();

        Response response = mClient.newCall(request).execute();
        // A non-2xx status logs the error body and throws IOException with the status code and
        // reason.
        if (!response.isSuccessful()) {
            String err = response.body().string();
            Log.e(TAG, "[" + Thread.currentThread().getName() + "] response fail. " + err);
            throw new IOException("HTTP Status: " + response.code() + " " + response.message());
        }
        // The body is returned as raw text, with no JSON parsing or code check.
        String str = response.body().string();
        Log.d(TAG, "[" + Thread.currentThread().getName() + "] response: " + str);
        return str;

    }

    /**
     * Called here by the three camera helpers; the URL is absolute, not relative to API_ROOT.
     */
    private JSONObject postCameraJSON(String url, FormBody body) throws IOException, JSONException {
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        // The HTTP status is not checked; the body is read directly after the blocking execute.
        String str = mClient.newCall(request).execute().body().string();
        Log.d(TAG, "[" + Thread.currentThread().getName() + "] response: " + str);
        Log.d(TAG, "[" + Thread.currentThread().getName() + "] response: " + str);
        // nextValue parses the first JSON value; the cast throws ClassCastException if the body is
        // an array or another value.
        Object object = new JSONTokener(str).nextValue();
        return (JSONObject) object;
    }

    /**
     * Central request path for this app's server: url is a relative path such as "login/login",
     * resolved against the chosen base URL.
     */
    public JSONObject postJSON(String url, RequestBody body) throws IOException, JSONException {
        String remoteUrl = API_ROOT + url;
        // mNetType "test" selects API_TEST; "api" or any other value keeps API_ROOT.
        if ("test".equalsIgnoreCase(FishApplication.getInstance().mNetType)) {
            remoteUrl = API_TEST + url;
        } else if ("api".equalsIgnoreCase(FishApplication.getInstance().mNetType)) {
            remoteUrl = API_ROOT + url;
        }
        // The firmware path is then rerouted by mIAPNetwork over mNetType, e.g. mNetType "api"
        // with mIAPNetwork "test" sends system/getLastestBinFile to API_TEST while other paths
        // stay on API_ROOT.
        if ("test".equalsIgnoreCase(FishApplication.getInstance().mIAPNetwork) && "system/getLastestBinFile".equalsIgnoreCase(url)) {
            remoteUrl = API_TEST + url;
        } else if ("api".equalsIgnoreCase(FishApplication.getInstance().mIAPNetwork) && "system/getLastestBinFile".equalsIgnoreCase(url)) {
            remoteUrl = API_ROOT + url;
        }
        Log.d(TAG, "[" + Thread.currentThread().getName() + "] request: " + remoteUrl + " with: " + body);

        // The default User-Agent is replaced with the app's own on every request.
        Request request = new Request.Builder()
                .url(remoteUrl)
                .post(body)
                .removeHeader("User-Agent")
                .addHeader("User-Agent", FishApplication.getInstance().getUserAgent())
                .build();

        // Blocking call; on Android it must run off the main thread.
        Response response = mClient.newCall(request).execute();
        Log.d(TAG, "User-Agent : " + FishApplication.getInstance().getUserAgent());
        // A non-2xx status logs the error body and throws IOException, so the code check below
        // sees only successful HTTP replies.
        if (!response.isSuccessful()) {
            String err = response.body().string();
            Log.e(TAG, "[" + Thread.currentThread().getName() + "] response fail. " + err);
            throw new IOException("HTTP Status: " + response.code() + " " + response.message());
        }
        String str = response.body().string();
        // 响应里可能带有登录 token，只记录长度
        Log.d(TAG, "[" + Thread.currentThread().getName() + "] response length: " + str.length());
        // A non-object body raises ClassCastException; a missing code or message raises
        // JSONException.
        Object object = new JSONTokener(str).nextValue();
        JSONObject obj = (JSONObject) object;
        String code = obj.getString("code");
        String message = obj.getString("message");
        // 服务端返回码不以 0000 结尾即视为失败
        if (!code.endsWith("0000")) {
            // E.g. CM0000 passes and CM1001 throws with that code and message. Because this method
            // declares only IOException and JSONException, ServerException must be unchecked or a
            // subtype of one of them.
            throw new ServerException(code, message);
        }
        // Never null here, since code and message were already read from it.
        return obj;

    }

    /**
     * Same checks as postJSON, but it always uses API_ROOT and keeps OkHttp's default User-Agent.
     */
    public JSONObject postJSONTest(String url, RequestBody body) throws IOException, JSONException {
        String remoteUrl = API_ROOT + url;
        Log.d(TAG, "[" + Thread.currentThread().getName() + "] request: " + remoteUrl + " with: " + body);

        Request request = new Request.Builder()
                .url(remoteUrl)
                .post(body)
                .build();
        Response response = mClient.newCall(request).execute();
        if (!response.isSuccessful()) {
            String err = response.body().string();
            Log.e(TAG, "[" + Thread.currentThread().getName() + "] response fail. " + err);
            throw new IOException("HTTP Status: " + response.code() + " " + response.message());
        }
        String str = response.body().string();
        Log.d(TAG, "[" + Thread.currentThread().getName() + "] response length: " + str.length());
        Object object = new JSONTokener(str).nextValue();
        JSONObject obj = (JSONObject) object;
        String code = obj.getString("code");
        String message = obj.getString("message");
        if (!code.endsWith("0000")) {
            throw new ServerException(code, message);
        }
        return obj;
    }


    /**
     * 获取萤石云token
     *
     * @param appKey    appKey
     * @param appSecret appSecret
     */
    public EZGetAccessTokenResult getAccessToken(String appKey, String appSecret) throws IOException, JSONException {
        // Asks the external camera service for a token with the app key and secret, bypassing this
        // app's server.
        String url = Config.host("https://open.ys7.com/api/lapp/token/get");
        FormBody body = new FormBody.Builder()
                .add("appKey", appKey)
                .add("appSecret", appSecret)
                .build();

        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        Response response = mClient.newCall(request).execute();
        // A non-2xx status logs the error body and throws IOException.
        if (!response.isSuccessful()) {
            String err = response.body().string();
            Log.e(TAG, "[" + Thread.currentThread().getName() + "] response fail. " + err);
            throw new IOException("HTTP Status: " + response.code() + " " + response.message());
        }
        String str = response.body().string();
        Log.d(TAG, "[" + Thread.currentThread().getName() + "] response length: " + str.length());
        Object object = new JSONTokener(str).nextValue();
        JSONObject obj = (JSONObject) object;
        // This service uses msg instead of message, and its code is not checked here; the caller
        // must inspect it.
        String code = obj.getString("code");
        String msg = obj.getString("msg");
        // getJSONString serves only as a presence test: when data is missing or JSON null the
        // result has code and msg but no token.
        String data = getJSONString(obj, "data");
        EZGetAccessTokenResult ezGetAccessTokenResult = new EZGetAccessTokenResult();
        ezGetAccessTokenResult.setCode(code);
        ezGetAccessTokenResult.setMsg(msg);
        if (data != null) {
            ezGetAccessTokenResult.setAccessToken(obj.getJSONObject("data").getString("accessToken"));
            // expireTime is read as a long here, unlike the String in the user-based overload.
            ezGetAccessTokenResult.setExpireTime(obj.getJSONObject("data").getLong("expireTime"));
        }
        return ezGetAccessTokenResult;
    }

    // 12位无分隔的MAC转为冒号分隔格式
    private String MACChanged(String oldMac) {
        // Needs at least 10 characters, e.g. "AABBCCDDEEFF" becomes "AA:BB:CC:DD:EE:FF"; shorter
        // input throws StringIndexOutOfBoundsException, and everything after the tenth character
        // ends up in the last group.
        return oldMac.substring(0, 2) + ":" +
                oldMac.substring(2, 4) + ":" +
                oldMac.substring(4, 6) + ":" +
                oldMac.substring(6, 8) + ":" +
                oldMac.substring(8, 10) + ":" +
                oldMac.substring(10);
    }

    /**
     * Maps a plug type string to the integer code the server stores; with convertType(int) it
     * forms a two-way mapping for codes 1 to 7. A null type throws NullPointerException, as a
     * switch on a null String does, and unrecognised text gives -1.
     */
    public int convertType(String type) {
        int code = 6;
        switch (type) {
            case Types.PLUG_TYPE_I8:
                code = 1;
                break;
            // This literal must match the one in convertType(int) so the mapping stays two-way.
            case "20307":
                code = 2;
                break;
            case Types.PLUG_TYPE_I8S:
                code = 3;
                break;
            case Types.PLUG_TYPE_I8PLUS:
                code = 4;
                break;
            case Types.PLUG_TYPE_I3:
                code = 5;
                break;

            case Types.PLUG_TYPE_I3S:
                code = 6;
                break;

            case Types.PLUG_TYPE_I3PLUS:
                code = 7;
                break;
            default:
                code = -1;
                break;
        }
        return code;
    }

    /**
     * Reverse mapping used when reading device records; any code outside 1 to 7, including the -1
     * produced above, gives null.
     */
    public String convertType(int type) {
        String code = null;
        switch (type) {
            case 1:
                code = Types.PLUG_TYPE_I8;
                break;
            case 2:
                code = "20307";
                break;
            case 3:
                code = Types.PLUG_TYPE_I8S;
                break;
            case 4:
                code = Types.PLUG_TYPE_I8PLUS;
                break;
            case 5:
                code = Types.PLUG_TYPE_I3;
                break;

            case 6:
                code = Types.PLUG_TYPE_I3S;
                break;
            case 7:
                code = Types.PLUG_TYPE_I3PLUS;
                break;
        }
        return code;
    }
}
