/*
 * Plain public-field holder for one record, with no logic.
 */
package com.obvolia.blinddate.Company.Bean;

public class ExpertBean {
	
	public int Id;
	public String Name;
	public String Description;
	public int CertificationType;
	public String CreateDate;
	public String CoverUrl;
	public String Type;
	public int UserId;
}
