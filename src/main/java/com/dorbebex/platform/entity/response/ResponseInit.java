/*
 * The parsed answer of the init call, built from nested IJsonParse objects: a Service block of
 * addresses, an UpdateInfo for resources, a ProgramUpdate for the app, and two plain strings.
 * abtest and dynamic are kept as raw JSON text, so whoever reads them must decode them. Every
 * member has only a getter, so values enter through parsing alone.
 */
package com.dorbebex.platform.entity.response;

import com.dorbebex.common.parser.IJsonParse;

/**
 * 初始化接口返回：各服务域名、资源更新、程序更新、abtest 和动态参数（JSON 字符串）
 */
public class ResponseInit implements IJsonParse {
    private Service service;
    private UpdateInfo update;
    private ProgramUpdate upgrade;
    private String abtest;
    private String dynamic;

    public Service getService() {
        return service;
    }

    public UpdateInfo getUpdate() {
        return update;
    }

    public ProgramUpdate getUpgrade() {
        return upgrade;
    }

    public String getAbtest() {
        return abtest;
    }

    public String getDynamic() {
        return dynamic;
    }

    /**
     * Holds the backend addresses as separate strings (service, auth, notice, payment, monitor and
     * server list), so each one is read on its own.
     */
    public static class Service implements IJsonParse {
        private String service;
        private String auth_url;
        private String notice_url;
        private String payment_url;
        private String monitor;
        private String server_list_url;

        public String getService() {
            return service;
        }

        public String getAuthUrl() {
            return auth_url;
        }

        public String getNoticeUrl() {
            return notice_url;
        }

        public String getPaymentUrl() {
            return payment_url;
        }

        public String getMonitor() {
            return monitor;
        }

        public String getServerListUrl() {
            return server_list_url;
        }
    }

    /**
     * Resource update; type 0 means a dynamic update whose settings are at address.
     */
    public static class UpdateInfo implements IJsonParse {
        /**
         * Compared as a plain int; the class comment gives a meaning only to 0.
         */
        private int type;
        private String address;
        private String file;
        private String md5;

        public int getType() {
            return type;
        }

        public String getAddress() {
            return address;
        }

        public String getFile() {
            return file;
        }

        public String getMd5() {
            return md5;
        }
    }

    /**
     * Program update; type 1 downloads the apk from address, type 2 opens address in a browser.
     */
    public static class ProgramUpdate implements IJsonParse {
        private int type;
        private String address;
        /**
         * The version is kept as a string, so any comparison with the installed version happens
         * outside this class.
         */
        private String version;

        public int getType() {
            return type;
        }

        public String getAddress() {
            return address;
        }

        public String getVersion() {
            return version;
        }
    }
}
