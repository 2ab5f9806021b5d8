/*
 * Serializable holder of public fields with no behaviour; Type and TargetId are ints that default
 * to 0, and the rest are Strings.
 */
package com.obvolia.blinddate.Mine.Bean;

import java.io.Serializable;

public class MyCommentBean implements Serializable{

    public int Type;
    public String HeadImageUrl;
    public String Creator;
    public String Content;
    public String CreateDate;
    public String Title;
    public String CoverUrl;
    public int TargetId;

}
