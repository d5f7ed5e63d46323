/*
 * Models the reply that lists the user's devices, each with its owner and the users it is shared
 * with. The outer class adds the data list to the code and msg inherited from DefaultHttpResult.
 * Each DataBean nests one MasterBean for the owner and a list of SharedUser entries. Every
 * toString folds its nested objects into one line, so logging the outer bean prints the whole
 * tree.
 */
package com.dranovan.android.model.httpbean;

import java.util.List;

/**
 * 作用描述：用户所有设备的分享信息，scene/getSharedDevices 的结果。
 * data[]{id,name,mac,masterId,master{id,nickName,phone},users[]{id,phone,nickName,avatar}};
 * the shared users are filled only for devices the current user owns.
 */
public class DevicesShareInfoBean extends DefaultHttpResult {
    /**
     * One entry per device, null until it is set, so check for null before iterating.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "DevicesShareInfoBean{" +
                "code='" + getCode() + '\'' +
                ", msg='" + getMsg() + '\'' +
                ", data=" + data +
                '}';
    }

    /**
     * One device: its server id (as text), name, MAC and owner.
     */
    public static class DataBean {
        /**
         * The device id is kept as a string, unlike the int ids of the owner and of the shared
         * users, so comparing them needs a conversion.
         */
        private String id;
        private String name;
        private String mac;
        /**
         * An int, so a reply without it reads as 0 rather than null.
         */
        private int masterId;
        /**
         * May be null independently of masterId, which still holds its own value.
         */
        private MasterBean master;
        private List<SharedUser> shareedUsers;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getMac() {
            return mac;
        }

        public void setMac(String mac) {
            this.mac = mac;
        }

        public int getMasterId() {
            return masterId;
        }

        public void setMasterId(int masterId) {
            this.masterId = masterId;
        }

        public MasterBean getMaster() {
            return master;
        }

        public void setMaster(MasterBean master) {
            this.master = master;
        }

        /**
         * The users this device is shared with; null when there are none or the current user is
         * not the owner.
         */
        public List<SharedUser> getShareedUsers() {
            return shareedUsers;
        }

        public void setShareedUsers(List<SharedUser> shareedUsers) {
            this.shareedUsers = shareedUsers;
        }

        @Override
        public String toString() {
            // Prints master and shareedUsers through their own toString methods, so a logged
            // device also shows its owner's and shared users' phone numbers.
            return "DataBean{" +
                    "id='" + id + '\'' +
                    ", name='" + name + '\'' +
                    ", mac='" + mac + '\'' +
                    ", masterId=" + masterId +
                    ", master=" + master +
                    ", shareedUsers=" + shareedUsers +
                    '}';
        }

        /**
         * The device's owner.
         */
        public static class MasterBean {
            /**
             * An int, so a missing owner id reads as 0.
             */
            private int id;
            private String nickName;
            private String phone;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getNickName() {
                return nickName;
            }

            public void setNickName(String nickName) {
                this.nickName = nickName;
            }

            public String getPhone() {
                return phone;
            }

            public void setPhone(String phone) {
                this.phone = phone;
            }

            @Override
            public String toString() {
                // Includes the phone number in plain text whenever the owner is logged.
                return "MasterBean{" +
                        "id=" + id +
                        ", nickName='" + nickName + '\'' +
                        ", phone='" + phone + '\'' +
                        '}';
            }
        }

        /**
         * A user the device is shared with.
         */
        public static class SharedUser {
            /**
             * An int like MasterBean.id, so a shared user and an owner can be compared by id
             * without conversion.
             */
            private int id;
            private String phone;
            private String nickName;
            /**
             * Stored as the server sent it; nothing here loads or checks it.
             */
            private String avatar;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getPhone() {
                return phone;
            }

            public void setPhone(String phone) {
                this.phone = phone;
            }

            public String getNickName() {
                return nickName;
            }

            public void setNickName(String nickName) {
                this.nickName = nickName;
            }

            public String getAvatar() {
                return avatar;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }

            @Override
            public String toString() {
                // Includes the phone number and avatar, so a logged shared user exposes both.
                return "SharedUser{" +
                        "id=" + id +
                        ", phone='" + phone + '\'' +
                        ", nickName='" + nickName + '\'' +
                        ", avatar='" + avatar + '\'' +
                        '}';
            }
        }
    }
}
