package com.velvonex.base.bean;

/**
 * The SDK config of /app/init. HttpHelperUtils.getSDKConfigInfo stores each nested info by class;
 * readers take them back with SharedPreferencesHelper.getObject(context, X.class).
 */
public class ConfigInfo {

    /** "url_info": the agreement pages. */
    public static class UrlInfo {
        private String privacyUrl;
        private String registerUrl;
        private String permissionAgreementUrl;
        private String agreementUpdateUrl;
        private String agreementConfirmUrl;

        public String getPrivacyUrl() {
            return privacyUrl;
        }

        public String getRegisterUrl() {
            return registerUrl;
        }

        public String getPermissionAgreementUrl() {
            return permissionAgreementUrl;
        }

        public String getAgreementUpdateUrl() {
            return agreementUpdateUrl;
        }

        public String getAgreementConfirmUrl() {
            return agreementConfirmUrl;
        }
    }

    /** "switch_info": which agreement steps are shown. */
    public static class SwitchInfo {
        private boolean reShowPrivacy;
        private boolean showAgreementConfirm;
        private boolean showUserProtocol;
        private boolean showPrivacy;
        private boolean showPermissionAgreement;

        public boolean isReShowPrivacy() {
            return reShowPrivacy;
        }

        public boolean isShowAgreementConfirm() {
            return showAgreementConfirm;
        }

        public boolean isShowUserProtocol() {
            return showUserProtocol;
        }

        public boolean isShowPrivacy() {
            return showPrivacy;
        }

        public boolean isShowPermissionAgreement() {
            return showPermissionAgreement;
        }
    }

    /** "init_param_info". */
    public static class InitParamInfo {
        /** Hours to wait before asking again for a denied permission. */
        private int permissionRequestInterval;

        public int getPermissionRequestInterval() {
            return permissionRequestInterval;
        }

        /** 1 when the game must be updated before init goes on (UpdateAction). */
        private int forceUpdate;
        private String updateUrl;
        private String packageSize;

        public int getForceUpdate() {
            return forceUpdate;
        }

        public String getUpdateUrl() {
            return updateUrl;
        }

        public String getPackageSize() {
            return packageSize;
        }
    }
}
