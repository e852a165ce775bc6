/*
 * Holds the search-condition options under express1; each has a display name, an express string
 * and a choose flag. FilterAllAdapter treats only choose == 1 as selected, so 0 and any other
 * value both show unchecked.
 */
package com.drasadex.library.ui.bean;

import java.util.List;

/**
 * 检索条件，choose 为 1 时表示当前选中
 */
public class SearchConditionBean {
    private List<Express1> express1;

    public List<Express1> getExpress1() { return express1; }
    public void setExpress1(List<Express1> express1) { this.express1 = express1; }

    public static class Express1 {
        private String displayName;
        private String express;
        private int choose;

        public String getDisplayName() { return displayName; }
        public void setDisplayName(String displayName) { this.displayName = displayName; }
        public String getExpress() { return express; }
        public void setExpress(String express) { this.express = express; }
        public int getChoose() { return choose; }
        public void setChoose(int choose) { this.choose = choose; }
    }
}
