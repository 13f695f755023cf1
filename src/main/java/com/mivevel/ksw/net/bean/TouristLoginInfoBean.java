/*
 * Holds a tourist login message: a FUNC code, a Token, a Verify value and a nested PARAMBean of
 * device and client details. It does not extend BaseBean, so it has no Code field and declares
 * FUNC itself. Every value is kept as text, including numeric or yes/no readings such as Battery
 * or IsEmulator. Any parsing or formatting therefore happens outside these classes. Getters and
 * setters only store and return fields, with no checks on null or format.
 */
package com.mivevel.ksw.net.bean;

import java.io.Serializable;

public class TouristLoginInfoBean implements Serializable {

    private String FUNC;
    /**
     * Token and Verify are opaque strings here; nothing in this class builds or checks them.
     */
    private String Token;
    /**
     * Stays null until set; callers must check it before reading any device field.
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
     * Static nested class, so it can be created without an outer instance. Its fields all start as
     * null, so an unset detail reads as null, not as an empty string.
     */
    public static class PARAMBean {

        private String Brand;
        private String Resolution;
        /**
         * IMEI, IMSI and MAC are independent of WifiMac further down; each is set on its own, and
         * none is derived from another.
         */
        private String IMEI;
        private String IMSI;
        private String MAC;
        /**
         * Oaid, Uuid and AndroidId are further device identifiers. Their setters take lowercase
         * parameter names, so they assign the field without this.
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
         * Spelled Platform here, while WeixinLoginInfoBean's PARAMBean uses Platfrom. Code that
         * copies one bean into the other must map this field by hand.
         */
        private String Platform;
        private String Channel;
        private String Register;
        private String IsEmulator;
        /**
         * HasSim appears only in this bean; the WeChat variant has no such field.
         */
        private String HasSim;
        private String Location;
        private String WifiMac;
        /**
         * Battery, Memory and ScreenBrightness are held as strings, so any unit or range is
         * whatever the caller wrote.
         */
        private String Battery;
        private String Memory;
        private String ScreenBrightness;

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

        public String getOaid() {
            return Oaid;
        }

        /**
         * The parameter differs in case from the field, so the bare assignment targets the field.
         */
        public void setOaid(String oaid) {
            Oaid = oaid;
        }

        public String getUuid() {
            return Uuid;
        }

        public void setUuid(String uuid) {
            Uuid = uuid;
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

        public String getPlatform() {
            return Platform;
        }

        public void setPlatform(String Platform) {
            this.Platform = Platform;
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

        public String getHasSim() {
            return HasSim;
        }

        public void setHasSim(String HasSim) {
            this.HasSim = HasSim;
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
    }
}
