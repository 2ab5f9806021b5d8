/*
 * Plain data holder of public fields for one company record, with no constructor or methods.
 */
package com.obvolia.blinddate.Company.Bean;

public class CompanyBean {
	public int Id;
	public String Name;
	public String Description;
	public int FansCount;
	public int CertificationType;
	public String CreateDate;
	public String CoverUrl;
	public String Type;
	public int UserId;
	public int IsFocus;
	public int EnterpriseId;
}
