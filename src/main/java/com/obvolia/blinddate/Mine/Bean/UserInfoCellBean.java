/*
 * Title and content text pair with no behaviour, shaped like PrivacyCellBean.
 */
package com.obvolia.blinddate.Mine.Bean;

public class UserInfoCellBean {

    public String title;
    public String content;

}
