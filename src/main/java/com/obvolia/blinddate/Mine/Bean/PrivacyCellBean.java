/*
 * Title and content text pair with no behaviour, shaped like UserInfoCellBean.
 */
package com.obvolia.blinddate.Mine.Bean;

public class PrivacyCellBean {
    public String title;
    public String content;
}
