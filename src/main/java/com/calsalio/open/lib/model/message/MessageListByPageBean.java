/*
 * One page of messages: pager holds the page index, rows per page, total rows and whether a next
 * page exists, and list holds the messages of this page.
 */
package com.calsalio.open.lib.model.message;

import java.util.List;

/**
 * 分页的消息列表
 */
public class MessageListByPageBean {
    private Pager pager;
    private List<Message> list;

    /**
     * The nested classes are static, so they hold data without a reference to an outer instance.
     */
    static class Pager {
        private int pageIndex;
        private int pageRows;
        private int totalRows;
        private boolean hasNextPage;
    }

    static class Message {
        private String messageId;
        private String deviceId;
        private String title;
        private String description;
        private int messageType;
        /**
         * 0 未读，1 已读
         */
        private int readed;
        private String createTime;
    }
}
