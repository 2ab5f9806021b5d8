/*
 * Serializable message record with creator, text, creation date string, an int read flag and an
 * int message type.
 */
package com.obvolia.blinddate.Bean;

import java.io.Serializable;

public class MessageBean implements Serializable {

    public int Id;
    public String CreateDate;
    public String Creator;
    public String Message;
    public int IsRead;
    public int MessageType;

}
