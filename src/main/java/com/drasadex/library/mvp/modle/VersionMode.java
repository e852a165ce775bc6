/*
 * Holds app version data nested under versionInfoDto: a version string, a download URL and an
 * update description. The version is a String, so comparing it with the installed version needs
 * parsing, because text order puts "1.10" before "1.9".
 */
package com.drasadex.library.mvp.modle;

/**
 * 版本信息
 */
public class VersionMode {
    private VersionInfoDtoBean versionInfoDto;

    public VersionInfoDtoBean getVersionInfoDto() { return versionInfoDto; }
    public void setVersionInfoDto(VersionInfoDtoBean versionInfoDto) { this.versionInfoDto = versionInfoDto; }

    public static class VersionInfoDtoBean {
        private String version1;
        private String downUrl;
        private String updateDesc;

        public String getVersion1() { return version1; }
        public void setVersion1(String version1) { this.version1 = version1; }
        public String getDownUrl() { return downUrl; }
        public void setDownUrl(String downUrl) { this.downUrl = downUrl; }
        public String getUpdateDesc() { return updateDesc; }
        public void setUpdateDesc(String updateDesc) { this.updateDesc = updateDesc; }
    }
}
