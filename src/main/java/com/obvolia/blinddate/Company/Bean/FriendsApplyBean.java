/*
 * Public-field record that Gson fills from each JSON row, so field names must match the response
 * keys.
 */
package com.obvolia.blinddate.Company.Bean;

public class FriendsApplyBean {
	
	public int Id;
	public String Creator;
	public String HeadImageUrl;
	public int IsNameCertification;
	public String Description;
	public String RemarkName;
	public int Status;
	public String CreateDate;
	public int CreateID;
	public int UserId;
	public String NickName;
}
