/*
 * Declares the content URIs, table names and column names used by the provider helpers, one nested
 * type per table. Each URI joins the content scheme, AUTHORITY and a path, so the helpers'
 * ContentResolver calls and any code using TABLE_NAME depend on these exact literals. The helpers
 * implement a nested interface so they can use its constants without qualification.
 */
package com.dranovan.android.provider;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Only holds constants and nested types; it has no instance members.
 */
public final class TableConstants {

    /**
     * Prefix of every CONTENT_URI below; each URI is SCHEME + AUTHORITY + "/" + a path equal to
     * that type's TABLE_NAME.
     */
    private static final String SCHEME = "content://";

    /**
     * Authority part of every URI here; ContentResolver routes a call to whichever provider is
     * registered under this authority.
     */
    public static final String AUTHORITY = "com.dranovan.android";

    /**
     * The same _id column name that each BaseColumns type inherits.
     */
    public static final String COL_ID = BaseColumns._ID;

    /**
     * Classes and interfaces built on BaseColumns also gain its _ID and _COUNT constants.
     */
    public static class User implements BaseColumns {

        public static final Uri CONTENT_URI = Uri.parse(SCHEME + AUTHORITY + "/user");

        public static final String TABLE_NAME = "user";

        public static final String COL_USERID = "user_id";

        public static final String COL_PHONE = "phone";

        public static final String COL_MAIL = "mail";

        public static final String COL_NICK_NAME = "nick_name";

        public static final String COL_GENDER = "gender";

        public static final String COL_HEAD_IMAGE = "head_image";

        public static final String COL_TOKEN = "token";

        public static final String COL_PROVINCE = "province";

        public static final String COL_CITY = "city";

        public static final String COL_DISTRICT = "district";

        public static final String COL_FEED_YEARS = "feed_years";

        public static final String COL_FISH_TYPES = "fish_types";

        public static final String COL_FISH_TYPE_IDS = "fish_type_ids";

        public static final String COL_HAS_NEW_MESSAGE = "has_new_message";

        public static final String COL_AREA = "area";

        public static final String COL_AREA_DESC = "area_desc";
    }

    public static class FishType implements BaseColumns {

        public static final Uri CONTENT_URI =
            Uri.parse(SCHEME + AUTHORITY + "/fish_type");

        public static final String TABLE_NAME = "fish_type";

        public static final String COL_KIND_ID = "kind_id";

        public static final String COL_KIND_NAME = "kind_name";
    }

    /**
     * Both the URI path and TABLE_NAME of this type are fish_bowl.
     */
    public static class DranoVan implements BaseColumns {

        public static final Uri CONTENT_URI = Uri.parse(SCHEME + AUTHORITY
            + "/fish_bowl");

        public static final String TABLE_NAME = "fish_bowl";

        public static final String COL_TANK_ID = "tank_id";

        public static final String COL_NAME = "name";

        public static final String COL_LENGTH = "length";

        public static final String COL_WIDTH = "width";

        public static final String COL_HEIGHT = "height";

        /**
         * The constant is named COL_FISH_TYPES, but the stored column is fish_kinds.
         */
        public static final String COL_FISH_TYPES = "fish_kinds";

        public static final String COL_CREATE_TIME = "create_time";
    }

    /**
     * SMessageHelper reads and writes every column here except status.
     */
    public static class SystemMessage implements BaseColumns {

        public static final Uri CONTENT_URI = Uri.parse(SCHEME + AUTHORITY + "/sys_msg");

        public static final String TABLE_NAME = "sys_msg";

        public static final String COL_MESSAGE_ID = "msg_id";

        public static final String COL_TYPE = "type";

        public static final String COL_TITLE = "title";

        public static final String COL_CONTENT = "content";

        public static final String COL_ICON = "icon";

        public static final String COL_URL = "url";

        public static final String COL_TIME = "time";

        public static final String COL_STATUS = "status";
    }

    public static class FeedbackMessage implements BaseColumns {

        public static final Uri CONTENT_URI = Uri.parse(SCHEME + AUTHORITY + "/feedback_msg");

        public static final String TABLE_NAME = "feedback_msg";

        public static final String COL_MESSAGE_ID = "msg_id";

        public static final String COL_AUTHOR = "author";

        public static final String COL_CONTENT = "content";

        public static final String COL_TIME = "time";
    }

    /**
     * Interface constants are implicitly public, static and final, so a TABLE_NAME declared
     * without modifiers is still public.
     */
    public static interface CameraInfo extends BaseColumns {

        public static final Uri CONTENT_URI =
            Uri.parse(SCHEME + AUTHORITY + "/camera_info");

        static final String TABLE_NAME = "camera_info";

        // 设备绑定的id, 查询设备信息的时候用
        public static final String COL_CAMERA_OWNID = "camera_ownid";

        // 设备的名称
        public static final String COL_CAMERA_NAME = "camera_name";

        // 设备的序列号
        public static final String COL_CAMERA_SERIAL = "camera_deviceserial";

        // 设备绑定的场景id
        public static final String COL_CAMERA_SCENEID = "camera_sceneid";

        // 添加的时候，查询得到的立刻值
        public static final String COL_CAMERA_NETID = "camera_netid";
    }

    public static interface SensorInfo extends BaseColumns {

        public static final Uri CONTENT_URI =
            Uri.parse(SCHEME + AUTHORITY + "/sensor_info");

        static final String TABLE_NAME = "sensor_info";

        public static final String COL_SCENE_ID = "gate_id";

        public static final String COL_SCENE_NAME = "gate_mac";

        public static final String COL_SCENE_GATEWAY_MAC = "gate_name";

        public static final String COL_SCENE_PLUG_MAC = "gate_type";

        public static final String COL_SCENE_USER_ID = "user_id";

    }

    public interface SceneInfo extends BaseColumns {

        public static final Uri CONTENT_URI =
                Uri.parse(SCHEME + AUTHORITY + "/scene_info");

        public static final String TABLE_NAME = "scene_info";

        // 场景id
        public static final String COL_SCENE_ID = "scene_id";

        //场景名
        public static final String COL_SCENE_NAME = "scene_name";

        //场景绑定的网关的mac
        public static final String COL_SCENE_GATEWAY_MAC = "scene_gateway_mac";

        public static final String COL_SCENE_PLUG_MAC = "scene_plug_mac";

        //保存用户的id
        public static final String COL_SCENE_USER_ID = "user_id";

    }

    /**
     * Unlike the other nested types, the two bowl light types do not extend BaseColumns, so they
     * carry no _ID constant.
     */
    public static interface BowlLightMode {

        public static final Uri CONTENT_URI =
            Uri.parse(SCHEME + AUTHORITY + "/bowl_light_mode");

        static final String TABLE_NAME = "bowl_light_mode";

        /**
         * Same column name as in BowlLightTimer.
         */
        public static final String COL_MODE_NAME = "mode_name";

        public static final String COL_PURPLE = "purple";

        public static final String COL_BLUE = "blue";

        public static final String COL_GREEN = "green";

        public static final String COL_YELLOW = "yellow";

        public static final String COL_IS_FINAL = "is_final";
    }

    public static interface BowlLightTimer {

        public static final Uri CONTENT_URI =
            Uri.parse(SCHEME + AUTHORITY + "/bowl_light_timer");

        static final String TABLE_NAME = "bowl_light_timer";

        public static final String COL_MODE_NAME = "mode_name";

        public static final String COL_HOUR = "hour";

        public static final String COL_MINUTE = "minute";

        public static final String COL_WEEK = "week";
    }

    /**
     * PlugCacheHelper implements this interface, and its queries read these columns by position in
     * the order declared here, from COL_PLUG_NAME to COL_PLUG_SCENE_ID.
     */
    public static interface PlugInfo extends BaseColumns {

        public static final Uri CONTENT_URI =
            Uri.parse(SCHEME + AUTHORITY + "/plug_info");

        static final String TABLE_NAME = "plug_info";

        public static final String COL_PLUG_NAME = "plug_name";

        public static final String COL_PLUG_TYPE = "plug_type";

        public static final String COL_PLUG_MAC = "plug_mac";

        public static final String COL_PLUG_PWD = "plug_pwd";

        public static final String COL_PLUG_ID = "plug_id";

        public static final String COL_PLUG_KEY = "plug_key";

        public static final String COL_PLUG_LOCK = "plug_lock";

        public static final String COL_PLUG_SUBDEVICE = "plug_subdevice";

        /**
         * PlugCacheHelper.updatePlug keeps the stored value of this column and of scene_id; only
         * updatePlugWithNetId writes both of them from a bean.
         */
        public static final String COL_PLUG_NET_ID = "plug_net_id";

        /**
         * Stored as scene_id, the same column name as SceneInfo.COL_SCENE_ID; PlugCacheHelper
         * filters and deletes plugs by it.
         */
        public static final String COL_PLUG_SCENE_ID = "scene_id";

    }

    /**
     * PlugHubNameHelper implements this interface; its rows are looked up by plug_mac together
     * with hub_index.
     */
    public static interface PlugHub extends BaseColumns {

        public static final Uri CONTENT_URI =
            Uri.parse(SCHEME + AUTHORITY + "/plug_hub_info");

        static final String TABLE_NAME = "plug_hub_info";

        /**
         * Same column name as PlugInfo.COL_PLUG_MAC.
         */
        public static final String COL_PLUG_MAC = "plug_mac";

        /**
         * Values from 0 to 5; updateHubName rejects any other index.
         */
        public static final String COL_HUB_INDEX = "hub_index";

        public static final String COL_HUB_NAME = "hub_name";
    }
};
