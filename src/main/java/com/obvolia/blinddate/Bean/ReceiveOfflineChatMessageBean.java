/*
 * Wraps a batch of offline messages under Data, whose Body is a list of strings; MessageBodyBean
 * has the same header fields but a single structured ReceiveBodyBean, which is the same shape as
 * ReceiveChatMessageBean.
 */
package com.obvolia.blinddate.Bean;

import java.util.List;

public class ReceiveOfflineChatMessageBean {

    public MessageDataBean Data;

    public class MessageDataBean{

        public String Protocol;
        public String SendUserId;
        public String ReceiveUserId;
        public int MessageType;
        // 每条消息体为 JSON 字符串
        public List<String> Body;

    }

    public class MessageBodyBean{

        public String Protocol;
        public String SendUserId;
        public String ReceiveUserId;
        public int MessageType;
        public ReceiveBodyBean Body;

    }

    public class ReceiveBodyBean {

        public String headUrl;
        public String time;
        public String name;
        public String message;
    }
}
