/*
 * Holds three lists of per-area counters: expertResult rows pair a dicName with a user count,
 * while userResult and evevtResult rows each carry six int counters.
 */
package com.obvolia.blinddate.Bean;

import java.util.List;

public class AreaInfoBean {
    public List<DoctorAreaBean> expertResult;

    /**
     * The nested classes are inner, not static, so creating one in Java needs an enclosing
     * AreaInfoBean instance.
     */
    public class DoctorAreaBean {
        public int userCount;
        public String dicName;
    }

    public List<UserAreaBean> userResult;

    public class UserAreaBean {
        public int userPCount;
        public int userMCount;
        public int userYPCount;
        public int userYTotalCount;
        public int userTotalCount;
        public int userYMCount;
    }

    public List<EventAreaBean> evevtResult;

    public class EventAreaBean {
        public int eventsPCount;
        public int eventsTotalCount;
        public int eventsMCount;
        public int eventsYTotalCount;
        public int eventsYPCount;
        public int eventsYMCount;
    }
}
