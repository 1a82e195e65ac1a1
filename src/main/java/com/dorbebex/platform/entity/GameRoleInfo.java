/*
 * Carries a game role's server, identity, level, VIP, party, gender, balance and creation data,
 * with type taking one of the TYPE_ constants. CreateRoleExtendInfo nests the extra creation
 * details. toString renders the whole object through JsonParser.
 */
package com.dorbebex.platform.entity;

import com.dorbebex.common.parser.IJsonParse;
import com.dorbebex.common.parser.JsonParser;

/**
 * Game role info.
 */
public class GameRoleInfo implements IJsonParse {

    /**
     * Values for setType; setType stores any int without checking it against these.
     */
    public static final int TYPE_CREATE_ROLE = 1;
    public static final int TYPE_ENTER_GAME = 2;
    public static final int TYPE_ROLE_LEVEL = 3;
    public static final int TYPE_VIP_LEVEL = 4;

    /**
     * Values for setGender, also stored unchecked.
     */
    public static final int GENDER_MALE = 1;
    public static final int GENDER_FEMALE = 2;

    /**
     * Accessor names differ from the fields: setServerId writes server, setRoleId writes role,
     * setRoleName writes name and setExtra writes profile.
     */
    private String server;
    private String serverName;
    private String role;
    private String name;
    /**
     * Level and vip are strings here, while HpOrderInfo keeps role and VIP level as int, so moving
     * values between them needs a conversion.
     */
    private String level;
    private String vip;
    private String party;
    private int gender;
    private String profile;
    private int balance;
    /**
     * Has a getter but no setter in this class.
     */
    private int last_update;
    /**
     * Separate from CreateRoleExtendInfo's create_time; neither setter updates the other.
     */
    private long createRoleTime;

    private int type;

    /**
     * Null until setCreateRoleExtendInfo is called.
     */
    private CreateRoleExtendInfo createRoleExtendInfo;

    public long getCreateRoleTime() {
        return createRoleTime;
    }

    public void setCreateRoleTime(long createRoleTime) {
        this.createRoleTime = createRoleTime;
    }


    public CreateRoleExtendInfo getCreateRoleExtendInfo() {
        return createRoleExtendInfo;
    }

    public void setCreateRoleExtendInfo(CreateRoleExtendInfo createRoleExtendInfo) {
        this.createRoleExtendInfo = createRoleExtendInfo;
    }

    public int getLastUpdate() {
        return last_update;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return this.type;
    }

    public String getParty() {
        return party;
    }

    public void setParty(String party) {
        this.party = party;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getBalance() {
        return balance;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public GameRoleInfo() {
    }

    public void setRoleId(String role) {
        this.role = role;
    }

    public String getRoleId() {
        return this.role;
    }

    public void setRoleName(String roleName) {
        this.name = roleName;
    }

    public String getRoleName() {
        return this.name;
    }

    public void setServerId(String server) {
        this.server = server;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getServerId() {
        return this.server;
    }

    public void setRoleLevel(String level) {
        this.level = level;
    }

    public String getRoleLevel() {
        return this.level;
    }

    public void setExtra(String extra) {
        this.profile = extra;
    }

    /**
     * Maps a null profile to "", so this getter never returns null, though getRoleVip and the
     * other getters can.
     */
    public String getExtra() {
        return profile == null ? "" : profile;
    }

    public void setRoleVip(String vip) {
        this.vip = vip;
    }

    public String getRoleVip() {
        return vip;
    }

    /**
     * Its setters use camel-case names for snake_case fields, e.g. setDayCount writes day_count.
     */
    public static class CreateRoleExtendInfo implements IJsonParse {
        private int day_count;           //创角第几天
        private long create_time;       //创角时间
        private String create_ip;          //创角时的ip
        private String country;            //创角时国家
        private String extend;             //创角扩展信息

        public int getDayCount() {
            return day_count;
        }

        public void setDayCount(int dayCount) {
            this.day_count = dayCount;
        }

        public long getCreateTime() {
            return create_time;
        }

        public void setCreateTime(long create_time) {
            this.create_time = create_time;
        }

        public String getCreateIp() {
            return create_ip;
        }

        public void setCreateIp(String create_ip) {
            this.create_ip = create_ip;
        }

        public String getCountry() {
            return country;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        public String getExtend() {
            return extend;
        }

        public void setExtend(String extend) {
            this.extend = extend;
        }
    }

    /**
     * Returns the JsonParser rendering rather than a hand-built field list.
     */
    @Override
    public String toString() {
        return JsonParser.toJsonString(this);
    }

}
