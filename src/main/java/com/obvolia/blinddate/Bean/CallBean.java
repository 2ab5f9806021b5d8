/*
 * Carries the parameters of one call session, such as appId, token, channelId and timestamp, as
 * public fields of a Serializable class.
 */
package com.obvolia.blinddate.Bean;

import java.io.Serializable;

public class CallBean implements Serializable{

    public String appId;
    public String userId;
    public String token;
    public String gslb;
    public int timestamp;
    public String nonce;
    public String userName;
    public String channelId;
    public String masterUserId;

}
