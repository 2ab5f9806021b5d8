/*
 * Holds the same public fields as CompanyReceiveBean, field for field, and is also Serializable,
 * but the two classes are separate types and cannot be assigned to each other.
 */
package com.obvolia.blinddate.Mine.Bean;

import java.io.Serializable;

public class CompanySendBean implements Serializable{

    public String Reply;
    public String Type;
    public String MyType;
    public int CertificationType;
    public String MyTitle;
    public String CoverUrl;
    public String MyPhotos;
    public String MyPhone;
    public String MyReason;
    public int MyEnterpriseId;
    public String Name;
    public int Id;
    public int UserId;
    public int EnterpriseId;
    public String Description;
    public String CreateDate;
    public String Creator;
    public int CreateID;


}
