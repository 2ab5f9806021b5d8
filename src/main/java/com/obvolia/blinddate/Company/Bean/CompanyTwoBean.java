/*
 * Public-field record with no methods; callers read and write the fields directly.
 */
package com.obvolia.blinddate.Company.Bean;

public class CompanyTwoBean {
	
	public int Id;
	public int UserId;
	public String NickName;
	public String HeadImageUrl;
	public int IsNameCertification;
	public int Age;
	public String Height;
	public String Qualifications;
	public String Address;
	public int IsFriend;
	public int CreateID;
}
