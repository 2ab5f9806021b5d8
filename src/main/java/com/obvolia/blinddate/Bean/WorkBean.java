/*
 * Workflow entry record with bill number, state, applicant, agent, types, power, title and date;
 * every field but id is a String.
 */
package com.obvolia.blinddate.Bean;

public class WorkBean {

    public String workflow;      // 流程名称
    public String billId;        // 单据编号
    public String state;         // 状态
    public int id;               // id
    public String creator;       // 申请人
    public String titleType;     // 流程类型
    public String procurator;    // 代理人
    public String createDate;
    public String extype;        // 例外类型
    public String power;
    public String title;

}
