/*
 * Configures the inherited list fragment with its own endpoint, row bean class and details
 * activity; the constructor is its only code.
 */
package com.obvolia.blinddate.Mine;

import com.obvolia.blinddate.Mine.Bean.CompanySendBean;

//我发出的合作意向: 点击查看详情和对方的回复
public class CompanySendFragment extends CompanyReceiveFragment {
    public CompanySendFragment() {
        url = "api/AppECooperateView/GetPageData";
        beanClass = CompanySendBean.class;
        detailsClass = SendDetailsActivity.class;
    }
}
