/*
 * Exposes a native card middleware library to Java as static methods. A static initializer loads
 * the shared library once, when the class is initialized. Apart from LoadConfiguration and
 * InitializeWrapper, every member is a native declaration bound to that library. LoadConfiguration
 * holds the only Java-side logic: it turns a negative result from MW_Init into a
 * MiddlewareException. Other calls pass a long context value, char arrays and holder objects such
 * as FTP_Template, BIT or FAC straight through, and hand back native results unchanged. The class
 * keeps no Java state and enforces no order between calls.
 */
package jalderio.ae;

import jalderio.ae.biometrics.BIT;
import jalderio.ae.biometrics.FTP_Image;
import jalderio.ae.biometrics.FTP_Template;
import jalderio.ae.containers.FAC;
import jalderio.ae.exceptions.MiddlewareException;
import jalderio.ae.familybookdata.FamilyBookData;
import jalderio.ae.publicdata.CardHolderPublicData;
import jalderio.ae.publicdata.CardHolderPublicDataEx;
import jalderio.ae.sm.common.Terminal;

import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;

/**
 * JNI binds these native methods by default to symbols derived from the package, class and method
 * names. Renaming or moving this class or any native method therefore breaks the binding, unless
 * the library registers its functions explicitly.
 */
public class UAEIDCardLibJavaWrapper {

    /**
     * Runs MW_Init and accepts any result of zero or above; only a negative value counts as
     * failure.
     */
    public static void LoadConfiguration() throws MiddlewareException {
        long result = MW_Init();
        // MiddlewareException carries the raw code. For example, a result of -5 throws with -5,
        // while 0 or 3 returns normally.
        if (result < 0)
            throw new MiddlewareException(result);
    }

    /**
     * Can also be called directly, but the static block below already runs it during class
     * initialization. A repeated System.loadLibrary for the same name in the same class loader is
     * ignored, so a second call only prints the two lines again.
     */
    static public void InitializeWrapper() throws UnsatisfiedLinkError {
        System.out.println("LOADING UAEIDCardLibJavaWrapper START ");
        // The bare name is mapped to a platform file name, such as UAEIDCardLibJavaWrapper.dll on
        // Windows or libUAEIDCardLibJavaWrapper.so on Linux. That file is searched for on
        // java.library.path.
        System.loadLibrary("UAEIDCardLibJavaWrapper");
        // Printed only when the load succeeded, since a failed load throws before this line.
        System.out.println("LOADING UAEIDCardLibJavaWrapper END ");
    }

    // load the UAEIDCardLibJavaWrapper DLL file
    static {
        // The block runs once per class loader, before any static method of this class can run, so
        // the library is bound before the first native call. doPrivileged limits the permission
        // check to this class's own permissions when a security manager is installed.
        try {
            System.out.println("LOADING UAEIDCardLibJavaWrapper DLL");
            AccessController.doPrivileged(
                    new PrivilegedExceptionAction<Object>() {
                        public Object run() throws UnsatisfiedLinkError {
                            InitializeWrapper();
                            return null;
                        }
                    });
        } catch (UnsatisfiedLinkError e) {
            // UnsatisfiedLinkError is an Error, so doPrivileged lets it through unwrapped and this
            // catch receives it. Throwing from a static initializer fails class initialization:
            // the first use sees ExceptionInInitializerError and later uses see
            // NoClassDefFoundError.
            throw new RuntimeException(e);
        } catch (PrivilegedActionException e) {
            // doPrivileged wraps only checked exceptions thrown by run in
            // PrivilegedActionException, and run declares none. The catch is still needed because
            // doPrivileged declares that exception.
            throw new RuntimeException(e);
        }
    }


    /**
     * Calling MW_Init directly returns the raw code and skips the negative-value check that
     * LoadConfiguration applies.
     */
    public static native long MW_Init();

    /**
     * For this and every other long-returning native below, the value reaches the caller
     * untouched. Only LoadConfiguration converts a result into an exception, so callers must check
     * codes themselves.
     */
    public static native long MW_Connect(long hContext, String readerName) ;

    public static native long MW_Disconnect(long hContext);

    /**
     * Takes no arguments, unlike most calls here, and returns a long. Java code in this class
     * never inspects or stores such values.
     */
    public static native long MW_EstablishContext();

    public static native long MW_CloseContext(long hContext) ;

    /**
     * Returns reader names as Strings, the same type MW_Connect and MW_MF1_SwitchToMifareEmulation
     * accept as readerName.
     */
    public static native String[] MW_ListReaders(long hContext) ;

    /**
     * Identifiers, ATRs, keys and messages cross the boundary as char[] rather than byte[]. Each
     * Java char is 16 bits wide, so the native side decides how each element maps to a card byte.
     */
    public static native char[] MW_GetCardSerialNumber(long hContext);

    public static native char[] MW_GetIssuerSerialNumber(long hContext);

    public static native char[] MW_GetIssuerReferenceNumber(long hContext) ;

    public static native char[] MW_GetChipSerialNumber(long hContext) ;

    public static native int MW_GetCardVersion(long hContext) ;

    /**
     * This check and the two after it take only an ATR array and no context, so their signatures
     * let them run without any handle.
     */
    public static native long MW_IsUAECard(char[] atr);

    public static native long MW_IsUAESAM(char[] atr);

    public static native long MW_IsUAETestCard(char[] atr);

    public static native char[] MW_GetCPLC0101(long hContext) ;

    public static native char[] MW_GetCPLC9F7F(long hContext) ;

    public static native char[] MW_GetATR(long hContext) ;

    public static native long MW_IsContactlessReader(long hContext);

    public static native long MW_IsCardGenuine(long hContext);

    public static native long MW_IsCardGenuineEx(long hContext);

    public static native char[] MW_GetMOCAppletState(long hContext);

    public static native char[] MW_GetMOCAlgorithmVersion(long hContext);

    public static native char[] MW_GetMOCSerialNumber(long hContext);

    public static native long MW_MOC_Verify(long hContext, char[] pin);

    public static native char[] MW_MOC_GetChallenge(long hContext);

    public static native char[] MW_MOC_MutualAuthentication(long hContext, char[] signature);

    /**
     * Template and image holders are passed as object references, so native code can read or write
     * their fields in place. The long result is separate from whatever ends up in the holder.
     */
    public static native long MW_CaptureAndConvert(int sensorId, int timeout, FTP_Template pTemplate);

    /**
     * Returns an FTP_Image, the same type MW_ConvertImage accepts, so a captured image can be
     * passed on to conversion as is.
     */
    public static native FTP_Image MW_CaptureImage(int sensorId, int timeout, int format);

    public static native long MW_ConvertImage(FTP_Image image, FTP_Template ppTemplate);

    public static native long MW_ConvertBmpImage(char[] bmpImage, int sensorId, FTP_Template ppTemplate);

    public static native long MW_Match(FTP_Template pTemplate1, FTP_Template pTemplate2);

    public static native long MW_MatchOnCard(long hContext, int fingerId, FTP_Template template);

    public static native long MW_GetMOCBiometricInformationTemplate(long hContext, BIT bit1, BIT bit2);

    public static native long MW_UpdateFamilyBook(long hContext, byte fingerId, char[] signedMessage);

    public static native long MW_UpdateAdress(long hContext, byte fingerId, char[] signedMessage);

    public static native long MW_ReadFingerprints(long hContext, FTP_Template ppTemplate1, FTP_Template ppTemplate2);

    public static native char[] MW_ReadFingerprintsBinaryData(long hContext);

    /**
     * Takes three separate char arrays, while MW_ReadFingerprintsContactlessWithMRZData further
     * down takes one combined array with the same two template holders.
     */
    public static native long MW_ReadFingerprintsContactless(long hContext, char[] szDocumentNumber, char[] szBirthDate, char[] szExpiryDate, FTP_Template ppTemplate1, FTP_Template ppTemplate2);

    /**
     * The boolean flags go straight to native code, and what each one selects is decided there.
     * These read methods return whole objects instead of filling holders.
     */
    public static native CardHolderPublicData MW_ReadPublicData(long hContext, boolean bReadNonModifiableData, boolean bReadModifiableData, boolean bReadPhoto, boolean bRead3CardsOldFormat);

    public static native CardHolderPublicDataEx MW_ReadPublicDataEx(long hContext, boolean bReadNonModifiableData, boolean bReadModifiableData, boolean bReadPhoto, boolean bReadSocialServicesData, boolean bReadHealthInsuranceData, boolean bReadLabourData, boolean TomNewData);

    public static native CardHolderPublicDataEx MW_ReadPublicDataContactless(long hContext, char[] szDocumentNumber, char[] szBirthDate, char[] szExpiryDate, boolean bReadNonModifiableData, boolean bReadModifiableData, boolean bReadPhoto, boolean bReadSocialServicesData, boolean bReadHealthInsuranceData, boolean bReadLabourData, boolean TomNewData);

    public static native long MW_UpdateModifiablePublicData(long hContext, char[] signedMessage);

    public static native FamilyBookData MW_ReadFamilyBookData(long hContext);

    public static native char[] MW_ExportCertificates(long hContext, int containerID);

    public static native char[] MW_GetFamilyBookCryptogram(long hContext, char[] signedMessage);

    public static native long MW_LoadRFUCertificate(long hContext, int rfuKeyIndex, char[] pKey, char[] password, char[] otherReserved, String certPath, String keyPath);

    public static native char[] MW_ExportRFUCertificate(long hContext, int rfuKeyIndex);

    public static native long MW_SetRFUPIN(long hContext, char[] pin);

    public static native char[] MW_SignWithRFU(long hContext, char[] data, int rfuKeyIndex, char[] pin);

    public static native char[] MW_InternalAuthenticate(long hContext, char[] challenge);

    public static native char[] MW_GenerateCardCryptogram(long hContext, char[] signedMessage);

    public static native char[] MW_Authenticate(long hContext, char[] challenge, char[] keyData);

    public static native char[] MW_Authenticate_PinCached(long hContext, char[] signedMessage);

    public static native char[] MW_SignData(long hContext, char[] signedMessage, char[] keyData);

    public static native long MW_ChangePIN(long hContext, char[] pin, char[] newPin);

    public static native long MW_VerifyPIN(long hContext, char[] signedMessage);

    public static native long MW_VerifyCipheredPIN(long hContext, char[] signedMessage);

    public static native long MW_UnBlockPIN(long hContext, char[] signedMessage);

    /**
     * Takes no context, unlike the calls around it.
     */
    public static native long MW_GetLastErrorStatus();

    public static native long MW_GetMaxFailedMatch(long hContext);

    /**
     * byte is signed in Java, so values above 127 need a cast. For example, address 0xA0 is passed
     * as (byte)0xA0, which is -96 on the Java side.
     */
    public static native char[] MW_MF1_ReadBinary(long context, byte ptrAddr, byte nbOfBytes, byte cryKeys);

    public static native long MW_MF1_UpdateBinary(long context, byte ptrAddr, byte mfsamKeyNo, byte mode, char[] data);

    /**
     * Puts timeout and cardHandle before context, while the other MF1 methods take context first.
     * Positional arguments must follow this order exactly.
     */
    public static native long MW_MF1_SwitchToMifareEmulation(int timeout, long cardHandle, long context, String readerName);

    public static native long MW_MF1_UpdateKey(long context, byte ptrAddr, byte cardKeyNo, byte mfsamKeyNo, char[] authKeyATR, char[] key);

    public static native long MW_MF1_IsMifareEmulationActive(long context);

    public static native long MW_MF1_LoadKey(long context, byte mfsamKeyNo, char[] key);


    //Emirates ID Card methods

    public static native long MW_PKI_SendSMCommand(long context, char[] data);

    public static native char[] MW_PKI_GetChallenge(long context);

    public static native char[] MW_PKI_GetSerialNumber(long context);

    public static native char[] MW_PKI_MutualAuthentication(long context, char[] data);

    /**
     * Needs no context, so its signature allows it to be used before or apart from any card
     * handle.
     */
    public static native char[] MW_PKI_EncodePIN(char[] data);

    public static native char[] MW_SM_GetChallenge(long context, int sam_token);

    /**
     * The ints and char arrays are passed positionally. Several share a type, so swapping two
     * arguments still compiles and only shows up at run time.
     */
    public static native char[] MW_SM_GetFamilyBookCipheredPIN(long context, int samToken, int keyReference, int keyCryptNumber, char[] rndNumber, char[] samChallenge, char[] pin);

    public static native char[] MW_SM_GetCipheredPIN(long context, int sam_token, int mobileOperator, int service, char[] nationalid, char[] rndNumber, char[] pin);

    public static native long MW_SM_CloseContext(long context, int sam_token);

    public static native long MW_SM_CheckCrycks(long context, int sam_token, int mobileOperator, char[] nationalid, char[] conActCryt, char[] pin);

    public static native long MW_SM_Init(long context, char[] config);

    public static native long MW_SM_OpenContext(long context);

    public static native char[] MW_SM_LoadRefIds(long context);

    public static native char[] MW_SM_LoadRefIdInfo(long context, int refId);

    public static native char[] MW_SM_MOC_GenerateSessionKeys(long context, int samToken, int keyVerSam, char[] rndSam, char[] rndMoc, char[] keyDivSam, char[] keyDivMoc);

    /**
     * Takes no context, only arrays and a token, as does MW_SM_PKI_BuildSMCommand below.
     */
    public static native char[] MW_SM_MOC_BuildSMCommand(char[] apdu, char[] pin, int samToken, char[] ssck, char[] seck);

    /**
     * Returns a Terminal object. MW_SM_PKI_MutualAuthentication has an identical parameter list,
     * so picking the wrong one of the two still compiles.
     */
    public static native Terminal MW_SM_MOC_MutualAuthentication(long context, int samToken, int keyVerSam, int lcont, int lRSam, char[] DTReSAM, char[] oRND, char[] oSIGN);

    public static native char[] MW_SM_PKI_GenerateSessionKeys(long context, int samToken, int refId, char[] kifd, char[] kicc, char[] rifd, char[] ricc, char[] cw);

    public static native char[] MW_SM_PKI_BuildSMCommand(char[] command, char[] outData, char[] ssck, char[]seck);

    public static native char[] MW_SM_PKI_BuildSMResetCommand(long context, int samSlot, int refId, char[] randomChallenge, char[] randomIFD, char[] sessionKenKeyDivIFD, char [] sessionKenKeyDivICC, char []K, char [] ssc);

    public static native Terminal MW_SM_PKI_MutualAuthentication(long context, int samToken, int keyVerSam, int lcont, int lRSam, char[] DTReSAM, char[] oRND, char[] oSIGN);

    /**
     * Takes one combined char array in place of the three separate arrays used by
     * MW_ReadFingerprintsContactless.
     */
    public static native long MW_ReadFingerprintsContactlessWithMRZData(long context, char[] szMRZDocumentNumberAndBirthDateAndExpiryDate, FTP_Template ppTemplate1, FTP_Template ppTemplate2);

    /**
     * Like MW_ReadPublicDataContactless, but takes one MRZ array. Its last flag is
     * bReadJaldeRioCertificate instead of TomNewData.
     */
    public static native CardHolderPublicDataEx MW_ReadPublicDataContactlessWithMRZData(long context, char[] szMRZData, boolean bReadNonModifiableData, boolean bReadModifiableData, boolean bReadPhoto, boolean bReadSocialServicesData, boolean bReadHealthInsuranceData, boolean bReadLabourData, boolean bReadJaldeRioCertificate);

    //Methods to work with applications

    public static native long MW_SocialServicesCreateDataFile(long context, byte applicationId, FAC cardBeginAccessCondition, FAC cardBeginCryptoAccessCondition, int securiryConditionInfo);

    /**
     * Each application family in this section, including this one, declares the same six
     * operations: create data file, create PIN, create key, freeze access conditions, read binary
     * and update binary.
     */
    public static native long MW_SocialServicesCreatePIN(long context, byte applicationId, char[] pin);

    public static native long MW_SocialServicesCreateKey(long context, byte applicationId, byte keyIndex, char[] key);

    public static native long MW_SocialServicesFreezeAccessConditions(long context, byte applicationId, boolean open, boolean crypto);

    /**
     * fileIdentifier, offsetHigh and offsetLow are signed bytes. A value of 200 must be passed as
     * (byte)200, which is -56 in Java.
     */
    public static native char[] MW_SocialServicesReadBinary(long context, byte applicationId, byte fileIdentifier, char[] pin, byte offsetHigh, byte offsetLow, char[] authenticationKey, int key, int padding);

    /**
     * Differs from the read call only by taking a data array in place of the padding int.
     */
    public static native long MW_SocialServicesUpdateBinary(long context, byte applicationId, byte fileIdentifier, char[] pin, byte offsetHigh, byte offsetLow, char[] authenticationKey, int key, char[] data);


    /**
     * The health insurance methods repeat the social services parameter lists exactly. Only the
     * method name chooses the native entry point, so calling the wrong family still compiles.
     */
    public static native long MW_HealthInsuranceCreateDataFile(long context, byte applicationId, FAC cardBeginAccessCondition, FAC cardBeginCryptoAccessCondition, int securiryConditionInfo);

    public static native long MW_HealthInsuranceCreatePIN(long context, byte applicationId, char[] pin);

    public static native long MW_HealthInsuranceCreateKey(long context, byte applicationId, byte keyIndex, char[] key);

    public static native long MW_HealthInsuranceFreezeAccessConditions(long context, byte applicationId, boolean open, boolean crypto);

    public static native char[] MW_HealthInsuranceReadBinary(long context, byte applicationId, byte fileIdentifier, char[] pin, byte offsetHigh, byte offsetLow, char[] authenticationKey, int key, int padding);

    public static native long MW_HealthInsuranceUpdateBinary(long context, byte applicationId, byte fileIdentifier, char[] pin, byte offsetHigh, byte offsetLow, char[] authenticationKey, int key, char[] data);


    /**
     * Same six-operation layout and parameter lists as the families above.
     */
    public static native long MW_QualificationCreateDataFile(long context, byte applicationId, FAC cardBeginAccessCondition, FAC cardBeginCryptoAccessCondition, int securiryConditionInfo);

    public static native long MW_QualificationCreatePIN(long context, byte applicationId, char[] pin);

    public static native long MW_QualificationCreateKey(long context, byte applicationId, byte keyIndex, char[] key);

    public static native long MW_QualificationFreezeAccessConditions(long context, byte applicationId, boolean open, boolean crypto);

    public static native char[] MW_QualificationReadBinary(long context, byte applicationId, byte fileIdentifier, char[] pin, byte offsetHigh, byte offsetLow, char[] authenticationKey, int key, int padding);

    public static native long MW_QualificationUpdateBinary(long context, byte applicationId, byte fileIdentifier, char[] pin, byte offsetHigh, byte offsetLow, char[] authenticationKey, int key, char[] data);


    /**
     * Same layout again; the native function behind each name decides which card application it
     * targets.
     */
    public static native long MW_LabourCreateDataFile(long context, byte applicationId, FAC cardBeginAccessCondition, FAC cardBeginCryptoAccessCondition, int securiryConditionInfo);

    public static native long MW_LabourCreatePIN(long context, byte applicationId, char[] pin);

    public static native long MW_LabourCreateKey(long context, byte applicationId, byte keyIndex, char[] key);

    public static native long MW_LabourFreezeAccessConditions(long context, byte applicationId, boolean open, boolean crypto);

    public static native char[] MW_LabourReadBinary(long context, byte applicationId, byte fileIdentifier, char[] pin, byte offsetHigh, byte offsetLow, char[] authenticationKey, int key, int padding);

    public static native long MW_LabourUpdateBinary(long context, byte applicationId, byte fileIdentifier, char[] pin, byte offsetHigh, byte offsetLow, char[] authenticationKey, int key, char[] data);


    // Defense card methods
    public static native long MW_DefenseCreateDataFile(long context, byte applicationId, FAC cardBeginAccessCondition, FAC cardBeginCryptoAccessCondition, int securiryConditionInfo);

    /**
     * The defense family follows the shared six-operation layout with identical parameter types.
     */
    public static native long MW_DefenseCreatePIN(long context, byte applicationId, char[] pin);

    public static native long MW_DefenseCreateKey(long context, byte applicationId, byte keyIndex, char[] key);

    public static native long MW_DefenseFreezeAccessConditions(long context, byte applicationId, boolean open, boolean crypto);

    public static native char[] MW_DefenseReadBinary(long context, byte applicationId, byte fileIdentifier, char[] pin, byte offsetHigh, byte offsetLow, char[] authenticationKey, int key, int padding);

    public static native long MW_DefenseUpdateBinary(long context, byte applicationId, byte fileIdentifier, char[] pin, byte offsetHigh, byte offsetLow, char[] authenticationKey, int key, char[] data);

    // Driving license card methods
    public static native long MW_DrivingLicenseCreateDataFile(long context, byte applicationId, FAC cardBeginAccessCondition, FAC cardBeginCryptoAccessCondition, int securiryConditionInfo);

    /**
     * The driving license family ends the file with the same six-operation layout, so any change
     * to a shared parameter list must be repeated in all six families.
     */
    public static native long MW_DrivingLicenseCreatePIN(long context, byte applicationId, char[] pin);

    public static native long MW_DrivingLicenseCreateKey(long context, byte applicationId, byte keyIndex, char[] key);

    public static native long MW_DrivingLicenseFreezeAccessConditions(long context, byte applicationId, boolean open, boolean crypto);

    public static native char[] MW_DrivingLicenseReadBinary(long context, byte applicationId, byte fileIdentifier, char[] pin, byte offsetHigh, byte offsetLow, char[] authenticationKey, int key, int padding);

    public static native long MW_DrivingLicenseUpdateBinary(long context, byte applicationId, byte fileIdentifier, char[] pin, byte offsetHigh, byte offsetLow, char[] authenticationKey, int key, char[] data);

}
