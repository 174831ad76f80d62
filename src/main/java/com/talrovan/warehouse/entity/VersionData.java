// Response of system/version/v1: the newest app version, whether it is forced, and its download URL.
package com.talrovan.warehouse.entity;

public class VersionData extends BaseData {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String appVersion;
        /** "1" = forced update */
        private String isUpdate;
        private String downloadUrl;

        public String getAppVersion() {
            return appVersion;
        }

        public String getIsUpdate() {
            return isUpdate;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }
    }
}
