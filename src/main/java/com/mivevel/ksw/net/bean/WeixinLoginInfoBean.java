/*
 * Holds the WeChat login message returned by ApiService.loginByWixin: FUNC, Token, Verify and a
 * nested PARAMBean. PARAMBean repeats the tourist device fields, with two differences. It spells
 * the platform field Platfrom, and it has no HasSim. It also adds the WeChat profile fields
 * openid, headimgurl, unionid, nickname, city, province and country. Like the tourist bean, it
 * does not extend BaseBean, so the reply's Code is not kept here. All values are strings that
 * start as null, and the accessors only store and return them.
 */
package com.mivevel.ksw.net.bean;

import java.io.Serializable;

public class WeixinLoginInfoBean implements Serializable {

    /**
     * FUNC is kept as text, so any comparison against codes must be a string comparison.
     */
    private String FUNC;
    /**
     * Token and Verify are stored as received; this class neither creates nor checks them.
     */
    private String Token;
    /**
     * Null until the reply or the caller supplies it; read it only after a null check.
     */
    private PARAMBean PARAM;
    private String Verify;

    public String getFUNC() {
        return FUNC;
    }

    public void setFUNC(String FUNC) {
        this.FUNC = FUNC;
    }

    public String getToken() {
        return Token;
    }

    public void setToken(String Token) {
        this.Token = Token;
    }

    public PARAMBean getPARAM() {
        return PARAM;
    }

    public void setPARAM(PARAMBean PARAM) {
        this.PARAM = PARAM;
    }

    public String getVerify() {
        return Verify;
    }

    public void setVerify(String Verify) {
        this.Verify = Verify;
    }

    /**
     * Static nested class, so instances need no outer WeixinLoginInfoBean. The field set differs
     * from TouristLoginInfoBean.PARAMBean, so the two types cannot be used in place of each other.
     */
    public static class PARAMBean {

        private String Brand;
        private String Resolution;
        /**
         * Hardware identifiers are stored as plain strings, with no format check on IMEI, IMSI or
         * MAC.
         */
        private String IMEI;
        private String IMSI;
        private String MAC;
        /**
         * The Oaid and Uuid setters take lowercase parameter names, so they assign the field
         * without this. Their accessors appear below in a different order from the fields, which
         * has no effect.
         */
        private String Oaid;
        private String Uuid;
        private String AndroidId;
        private String Phone;
        private String Email;
        private String Version;
        private String SysVer;
        private String Model;
        private String NetType;
        private String Referral;
        /**
         * Spelled Platfrom, so its accessors are getPlatfrom and setPlatfrom. Renaming it would
         * change every caller of those two methods.
         */
        private String Platfrom;
        private String Channel;
        private String Register;
        /**
         * IsEmulator is text like the rest; any yes/no meaning is set by the code that fills it.
         */
        private String IsEmulator;
        private String Location;
        private String WifiMac;
        /**
         * Battery, Memory and ScreenBrightness are strings, so units and ranges are up to whoever
         * sets them.
         */
        private String Battery;
        private String Memory;
        private String ScreenBrightness;
        /**
         * Lowercase names matching the fields of the WeChat userinfo response, unlike the
         * capitalized device fields above. openid identifies the user to one WeChat app, and
         * unionid is shared across apps under the same WeChat open-platform account.
         */
        private String openid;
        /**
         * headimgurl holds the avatar link as text; nothing here loads or checks it.
         */
        private String headimgurl;
        private String unionid;
        /**
         * nickname, city, province and country are free text copied from the WeChat profile, with
         * no length or character checks.
         */
        private String nickname;
        private String city;
        private String province;
        private String country;

        public String getBrand() {
            return Brand;
        }

        public void setBrand(String Brand) {
            this.Brand = Brand;
        }

        public String getResolution() {
            return Resolution;
        }

        public void setResolution(String Resolution) {
            this.Resolution = Resolution;
        }

        public String getIMEI() {
            return IMEI;
        }

        public void setIMEI(String IMEI) {
            this.IMEI = IMEI;
        }

        public String getIMSI() {
            return IMSI;
        }

        public void setIMSI(String IMSI) {
            this.IMSI = IMSI;
        }

        public String getMAC() {
            return MAC;
        }

        public void setMAC(String MAC) {
            this.MAC = MAC;
        }

        public String getUuid() {
            return Uuid;
        }

        public void setUuid(String uuid) {
            Uuid = uuid;
        }

        public String getOaid() {
            return Oaid;
        }

        public void setOaid(String oaid) {
            Oaid = oaid;
        }

        public String getAndroidId() {
            return AndroidId;
        }

        public void setAndroidId(String AndroidId) {
            this.AndroidId = AndroidId;
        }

        public String getPhone() {
            return Phone;
        }

        public void setPhone(String Phone) {
            this.Phone = Phone;
        }

        public String getEmail() {
            return Email;
        }

        public void setEmail(String Email) {
            this.Email = Email;
        }

        public String getVersion() {
            return Version;
        }

        public void setVersion(String Version) {
            this.Version = Version;
        }

        public String getSysVer() {
            return SysVer;
        }

        public void setSysVer(String SysVer) {
            this.SysVer = SysVer;
        }

        public String getModel() {
            return Model;
        }

        public void setModel(String Model) {
            this.Model = Model;
        }

        public String getNetType() {
            return NetType;
        }

        public void setNetType(String NetType) {
            this.NetType = NetType;
        }

        public String getReferral() {
            return Referral;
        }

        public void setReferral(String Referral) {
            this.Referral = Referral;
        }

        /**
         * Accessor names follow the Platfrom field spelling, not Platform.
         */
        public String getPlatfrom() {
            return Platfrom;
        }

        public void setPlatfrom(String Platfrom) {
            this.Platfrom = Platfrom;
        }

        public String getChannel() {
            return Channel;
        }

        public void setChannel(String Channel) {
            this.Channel = Channel;
        }

        public String getRegister() {
            return Register;
        }

        public void setRegister(String Register) {
            this.Register = Register;
        }

        public String getIsEmulator() {
            return IsEmulator;
        }

        public void setIsEmulator(String IsEmulator) {
            this.IsEmulator = IsEmulator;
        }

        public String getLocation() {
            return Location;
        }

        public void setLocation(String Location) {
            this.Location = Location;
        }

        public String getWifiMac() {
            return WifiMac;
        }

        public void setWifiMac(String WifiMac) {
            this.WifiMac = WifiMac;
        }

        public String getBattery() {
            return Battery;
        }

        public void setBattery(String Battery) {
            this.Battery = Battery;
        }

        public String getMemory() {
            return Memory;
        }

        public void setMemory(String Memory) {
            this.Memory = Memory;
        }

        public String getScreenBrightness() {
            return ScreenBrightness;
        }

        public void setScreenBrightness(String ScreenBrightness) {
            this.ScreenBrightness = ScreenBrightness;
        }

        /**
         * These profile accessors read and write the fields unchanged.
         */
        public String getOpenid() {
            return openid;
        }

        public void setOpenid(String openid) {
            this.openid = openid;
        }

        public String getHeadimgurl() {
            return headimgurl;
        }

        public void setHeadimgurl(String headimgurl) {
            this.headimgurl = headimgurl;
        }

        public String getUnionid() {
            return unionid;
        }

        public void setUnionid(String unionid) {
            this.unionid = unionid;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getProvince() {
            return province;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        public String getCountry() {
            return country;
        }

        public void setCountry(String country) {
            this.country = country;
        }
    }
}
