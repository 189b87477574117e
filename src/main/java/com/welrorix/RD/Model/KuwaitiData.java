/*
 * A plain holder of public String fields with no methods or declared constructors, so callers set
 * and read each field directly and any field left unset stays null.
 */
package com.welrorix.RD.Model;

public class KuwaitiData
{
    /**
     * Names come in four numbered pairs, each with an English and an Arabic field; ArabicSex and
     * sex form one more pair.
     */
    public String EnglishName1;
    public String ArabicName1;

    public String EnglishName2;
    public String ArabicName2;

    public String EnglishName3;
    public String ArabicName3;

    public String EnglishName4;
    public String ArabicName4;

    public String ArabicSex;
    public String sex;

    public String NatCode;
    public String Nat;
    public String DocumentNo;
    public String Extra;
    public String Bday;

    public String CardIssueDate;
    public String CardExpiryDate;

    public String Sponsor;
    public String ATitle;
    public String ADDITIONAL;
    public String BloodType;
    public String SerialNumber;
    public String TEL;
    public String TEL2;
    public String MOIIndc;
    public String MOIRef;
    public String EMAILADDRESS;
    public String UnCode;
    public String UnitTyp;
    public String UnitNo;
    public String Floor;
    public String Street;
    public String Dest;
    public String Plot;
    public String VisaType;
    public String VisaSerial;
    public String GuardianCivilIDNO;
    public String CivilID;
    public String block;

}
