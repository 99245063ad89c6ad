package com.quatelix.jack.airconditioning.bean;

import java.util.List;

/**
 * One page of the operation log.
 */
public class UserActionLogBean {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        /** "yyyy-MM-dd HH:mm:ss" in GMT. */
        private String logTime;
        private String operateEventEn;
        /** 1 cool, 2 dry, 3 turbo, 4 heat, 5 auto. */
        private int workMode;

        public String getLogTime() {
            return logTime;
        }

        public String getOperateEventEn() {
            return operateEventEn;
        }

        public int getWorkMode() {
            return workMode;
        }
    }
}
