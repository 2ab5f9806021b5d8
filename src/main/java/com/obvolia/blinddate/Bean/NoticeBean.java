/*
 * Plain mutable holder for one notice's fields; implementing Serializable lets Java serialization
 * write out whole instances.
 */
package com.obvolia.blinddate.Bean;

import java.io.Serializable;

public class NoticeBean implements Serializable {

    public int Id;
    public String Title;
    public String Content;
    public String CreateDate;
    public int Count;
    public String CreatDateString;
    public String CreatDateStringDet;

}
