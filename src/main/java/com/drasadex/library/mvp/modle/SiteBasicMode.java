/*
 * Holds a site's basic settings as parsed from the server: a home-page template, a service item,
 * two validator types and a domain type. The home modules sit two levels down, so reading them
 * means getIndexTemplate().getConfig().getConfig(), which yields one ItemBean per module.
 */
package com.drasadex.library.mvp.modle;

import java.util.List;

/**
 * 站点基础信息：首页模板 indexTemplate.config.config 按顺序给出首页模块
 */
public class SiteBasicMode {
    /**
     * Starts as an empty bean, so getIndexTemplate() is non-null until a setter passes null. Its
     * config stays null until set, so callers must still check getConfig() before reading the
     * module list.
     */
    private IndexTemplateBean indexTemplate = new IndexTemplateBean();
    private String serviceItem;
    private String validatorType1;
    private String validatorType2;
    private int domainType;

    public IndexTemplateBean getIndexTemplate() { return indexTemplate; }
    public void setIndexTemplate(IndexTemplateBean indexTemplate) { this.indexTemplate = indexTemplate; }
    public String getServiceItem() { return serviceItem; }
    public void setServiceItem(String serviceItem) { this.serviceItem = serviceItem; }
    public String getValidatorType1() { return validatorType1; }
    public void setValidatorType1(String validatorType1) { this.validatorType1 = validatorType1; }
    public String getValidatorType2() { return validatorType2; }
    public void setValidatorType2(String validatorType2) { this.validatorType2 = validatorType2; }
    public int getDomainType() { return domainType; }
    public void setDomainType(int domainType) { this.domainType = domainType; }

    public static class IndexTemplateBean {
        /**
         * Null until set; it wraps the list rather than holding it, matching the nested shape of
         * the template data.
         */
        private ConfigBean config;

        public ConfigBean getConfig() { return config; }
        public void setConfig(ConfigBean config) { this.config = config; }
    }

    public static class ConfigBean {
        /**
         * The home modules themselves; null when absent, and an empty list means no modules.
         */
        private List<ItemBean> config;

        public List<ItemBean> getConfig() { return config; }
        public void setConfig(List<ItemBean> config) { this.config = config; }
    }

    /**
     * One home module: type picks it, actives its style, number the page size, typeId the plate,
     * sequence the order, value the text (search hint, tab title).
     */
    public static class ItemBean {
        private String type;
        private int actives;
        private int number;
        private String typeId;
        /**
         * Held as a String, not an int, so sorting by it as text would put "10" before "2".
         */
        private String sequence;
        private String value;

        public String getType() { return type; }
        public void setType(String type) { this.type = type; }
        public int getActives() { return actives; }
        public void setActives(int actives) { this.actives = actives; }
        public int getNumber() { return number; }
        public void setNumber(int number) { this.number = number; }
        public String getTypeId() { return typeId; }
        public void setTypeId(String typeId) { this.typeId = typeId; }
        public String getSequence() { return sequence; }
        public void setSequence(String sequence) { this.sequence = sequence; }
        public String getValue() { return value; }
        public void setValue(String value) { this.value = value; }
    }
}
