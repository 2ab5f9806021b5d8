/*
 * Plain record of public fields with no methods, so each field keeps its Java default until
 * assigned.
 */
package com.obvolia.blinddate.Company.Bean;

public class CompanyOneBean {
	
	public int Id;
	public int UserId;
	public String NickName;
	public String TrueNickName;
	public String HeadImageUrl;
	public int IsNameCertification;
	public int Age;
	public String Height;
	public String Qualifications;
	public String Address;
	public int IsFriend;
}
