/*
 * Defines negative integer error codes for card, PKI, biometric, HSM and remote secure-messaging
 * operations, and turns a code into message text or an exception. A static initializer enters the
 * constants into one private lookup table when the class is first initialized, so the table is
 * filled before either static method can run. getMiddlewareException hands its code to
 * getErrorMessage and wraps the returned text together with the unchanged code. getErrorMessage
 * first translates four positive values into wrong-PIN codes. It then looks the code up and falls
 * back to a single fixed text when no entry matches.
 */
package jalderio.ae.exceptions;

import java.util.Hashtable;

/**
 * <p>
 * The Class ErrorCodes.
 */
public class ErrorCodes {
    /**
     * The Constant E_SELECT_ID_APPLICATION.
     */
    public static int E_SELECT_ID_APPLICATION = -1;
    /**
     * The Constant E_GET_CARD_SERIAL_NUMBER.
     */
    public static int E_GET_CARD_SERIAL_NUMBER = -4;
    /**
     * The Constant E_GET_CHIP_SERIAL_NUMBER.
     */
    public static int E_GET_CHIP_SERIAL_NUMBER = -5;
    /**
     * The Constant E_GET_ISSUER_SERIAL_NUMBER.
     */
    public static int E_GET_ISSUER_SERIAL_NUMBER = -6;
    /**
     * The Constant E_GET_ISSUER_REFERENCE_NUMBER.
     */
    public static int E_GET_ISSUER_REFERENCE_NUMBER = -7;
    /**
     * The Constant E_GET_CPLC0101.
     */
    public static int E_GET_CPLC0101 = -8;
    /**
     * The Constant E_GET_CPLC9F7F.
     */
    public static int E_GET_CPLC9F7F = -9;
    /**
     * The Constant E_SM_GET_CHALLENGE.
     */
    public static int E_SM_GET_CHALLENGE = -14;
    /**
     * The Constant E_SM_GET_CIPHERED_PIN.
     */
    public static int E_SM_GET_CIPHERED_PIN = -15;
    /**
     * The Constant E_MPCOS_AUTH_KEY_NOT_FOUND_ON_SAM.
     */
    public static int E_MPCOS_AUTH_KEY_NOT_FOUND_ON_SAM = -357;
    /**
     * The Constant E_MAXIMUM_NUMBER_OF_OPEN_CONTEXTS_REACHED.
     */
    public static int E_MAXIMUM_NUMBER_OF_OPEN_CONTEXTS_REACHED = -359;
    /**
     * The Constant E_SET_USER_AUTH_SE.
     */
    public static int E_SET_USER_AUTH_SE = -18;
    /**
     * The Constant E_SELECT_FILEKEY.
     */
    public static int E_SELECT_FILEKEY = -17;
    /**
     * The Constant E_SM_CARD_NOT_GENUINE.
     */
    public static int E_SM_CARD_NOT_GENUINE = -19;
    /**
     * The Constant E_PUBLIC_DATA_VERIFY_SF7.
     */
    public static int E_PUBLIC_DATA_VERIFY_SF7 = -21;
    /**
     * The Constant E_PUBLIC_DATA_PUBLIC_KEY.
     */
    public static int E_PUBLIC_DATA_PUBLIC_KEY = -22;
    /**
     * The Constant E_PUBLIC_DATA_VERIFY_PHOTO.
     */
    public static int E_PUBLIC_DATA_VERIFY_PHOTO = -23;
    /**
     * The Constant E_PUBLIC_DATA_VERIFY_SF3.
     */
    public static int E_PUBLIC_DATA_VERIFY_SF3 = -24;
    /**
     * The Constant E_PUBLIC_DATA_VERIFY_SF5.
     */
    public static int E_PUBLIC_DATA_VERIFY_SF5 = -25;
    /**
     * The Constant E_MOC_GET_CHALLENGE.
     */
    public static int E_MOC_GET_CHALLENGE = -26;
    /**
     * The Constant E_SM_MOC_MUTUAL_AUTHENTICATION.
     */
    public static int E_SM_MOC_MUTUAL_AUTHENTICATION = -27;
    /**
     * The Constant E_MOC_MUTUAL_AUTHENTICATION.
     */
    public static int E_MOC_MUTUAL_AUTHENTICATION = -28;
    /**
     * The Constant E_MOC_APPLICATION_BLOCKED.
     */
    public static int E_MOC_APPLICATION_BLOCKED = -29;
    /**
     * The Constant E_MOC_MUTUAL_AUTHENTICATION_UNKNOWN.
     */
    public static int E_MOC_MUTUAL_AUTHENTICATION_UNKNOWN = -30;
    /**
     * The Constant E_MOC_SESSION_KEYS.
     */
    public static int E_MOC_SESSION_KEYS = -32;
    /**
     * The Constant E_MOC_MATCH_UNKNOWN.
     */
    public static int E_MOC_MATCH_UNKNOWN = -33;
    /**
     * The Constant E_MOC_MATCH_GENERAL.
     */
    public static int E_MOC_MATCH_GENERAL = -34;
    /**
     * The Constant E_MOC_MATCH_GENERAL_UNKNOWN.
     */
    public static int E_MOC_MATCH_GENERAL_UNKNOWN = -35;
    /**
     * The Constant E_MOC_GET_BIT_GROUP.
     */
    public static int E_MOC_GET_BIT_GROUP = -36;
    /**
     * The Constant E_MOC_MATCH_BAD_TEMPLATE.
     */
    public static int E_MOC_MATCH_BAD_TEMPLATE = -37;
    /**
     * The Constant E_MOC_MATCH_SEC_STATUS_NOT_SATISFIED.
     */
    public static int E_MOC_MATCH_SEC_STATUS_NOT_SATISFIED = -38;
    /**
     * The Constant E_ID_APPLICATION_VERIFY_CIPHERED_PIN.
     */
    public static int E_ID_APPLICATION_VERIFY_CIPHERED_PIN = -39;
    /**
     * The Constant E_ID_APPLICATION_BLOCKED.
     */
    public static int E_ID_APPLICATION_BLOCKED = -40;
    /**
     * The Constant E_ID_APPLICATION_VERIFY_CIPHERED_PIN_UNKNOWN.
     */
    public static int E_ID_APPLICATION_VERIFY_CIPHERED_PIN_UNKNOWN = -41;
    /**
     * The Constant E_ID_GET_FINGERPRINTS.
     */
    public static int E_ID_GET_FINGERPRINTS = -42;
    /**
     * The Constant E_PKI_SIGN_GENERAL.
     */
    public static int E_PKI_SIGN_GENERAL = -43;
    /**
     * The Constant E_PKI_SIGN_PIN_INCORRECT.
     */
    public static int E_PKI_SIGN_PIN_INCORRECT = -44;
    /**
     * The Constant E_PKI_SIGN_PIN_BLOCKED.
     */
    public static int E_PKI_SIGN_PIN_BLOCKED = -45;
    /**
     * The Constant E_PKI_SIGN_SIGNATURE_SIZE_ZERO.
     */
    public static int E_PKI_SIGN_SIGNATURE_SIZE_ZERO = -46;
    /**
     * The Constant E_PKI_EXPORT_CERTIFICATE.
     */
    public static int E_PKI_EXPORT_CERTIFICATE = -47;
    /**
     * The Constant E_PKI_CERTIFICATE_SIZE_ZERO.
     */
    public static int E_PKI_CERTIFICATE_SIZE_ZERO = -48;
    /**
     * The Constant E_PKI_CSP_SIGNING_INIT.
     */
    public static int E_PKI_CSP_SIGNING_INIT = -49;
    /**
     * The Constant E_PKI_CSP_SIGNING.
     */
    public static int E_PKI_CSP_SIGNING = -50;
    /**
     * The Constant E_PKI_PIN_LENGTH_INCORRECT.
     */
    public static int E_PKI_PIN_LENGTH_INCORRECT = -51;
    /**
     * The Constant E_ID_READ_IDN_CN.
     */
    public static int E_ID_READ_IDN_CN = -52;
    /**
     * The Constant E_ID_READ_PHOTOGRAPHY.
     */
    public static int E_ID_READ_PHOTOGRAPHY = -53;
    /**
     * The Constant E_ID_READ_EF_CardHolderData_SF3.
     */
    public static int E_ID_READ_EF_CardHolderData_SF3 = -54;
    /**
     * The Constant E_ID_READ_EF_CardHolderData_SF5.
     */
    public static int E_ID_READ_EF_CardHolderData_SF5 = -55;
    /**
     * The Constant E_ID_READ_EF_RootCertificate.
     */
    public static int E_ID_READ_EF_RootCertificate = -56;
    /**
     * The Constant E_PKI_SESSION_KEYS.
     */
    public static int E_PKI_SESSION_KEYS = -57;
    /**
     * The Constant E_PKI_ENCODE_PIN.
     */
    public static int E_PKI_ENCODE_PIN = -58;
    /**
     * The Constant E_PKI_PIN_VERIFY_GENERAL.
     */
    public static int E_PKI_PIN_VERIFY_GENERAL = -59;
    /**
     * The Constant E_BIOMETRICS_CONVERSION.
     */
    public static int E_BIOMETRICS_CONVERSION = -60;
    /**
     * The Constant E_BIOMETRICS_OFFCARD_MATCHING.
     */
    public static int E_BIOMETRICS_OFFCARD_MATCHING = -61;
    /**
     * The Constant E_BIOMETRICS_NO_DEVICE.
     */
    public static int E_BIOMETRICS_NO_DEVICE = -62;
    /**
     * The Constant E_BIOMETRICS_CAPTURE_CONVERT.
     */
    public static int E_BIOMETRICS_CAPTURE_CONVERT = -63;
    /**
     * The Constant E_BIOMETRICS_NO_TEMPLATES.
     */
    public static int E_BIOMETRICS_NO_TEMPLATES = -64;
    /**
     * The Constant E_BIOMETRICS_CAPTURE.
     */
    public static int E_BIOMETRICS_CAPTURE = -65;
    /**
     * The Constant E_BIOMETRICS_SDK_BAD_LICENSE.
     */
    public static int E_BIOMETRICS_SDK_BAD_LICENSE = -66;
    /**
     * The Constant E_BIOMETRICS_SDK_INIT.
     */
    public static int E_BIOMETRICS_SDK_INIT = -67;
    /**
     * The Constant E_BIOMETRICS_CC_TEMPLATE_TO_ISO.
     */
    public static int E_BIOMETRICS_CC_TEMPLATE_TO_ISO = -68;
    /**
     * The Constant E_BIOMETRICS_WRONG_FINGER_INDEX.
     */
    public static int E_BIOMETRICS_WRONG_FINGER_INDEX = -69;
    /**
     * The Constant E_PKI_INVALID_PIN.
     */
    public static int E_PKI_INVALID_PIN = -70;
    /**
     * The Constant E_PKI_INVALID_CARD_VERSION.
     */
    public static int E_PKI_INVALID_CARD_VERSION = -71;
    /**
     * The Constant E_PKI_CONSTRUCT_PKI_APDU.
     */
    public static int E_PKI_CONSTRUCT_PKI_APDU = -72;
    /**
     * The Constant E_PKI_SET_SIGN_KEY_INDEX.
     */
    public static int E_PKI_SET_SIGN_KEY_INDEX = -73;
    /**
     * The Constant E_PKI_ERROR_READ_SIGNATURE.
     */
    public static int E_PKI_ERROR_READ_SIGNATURE = -74;
    /**
     * The Constant E_CHECK_CRYCKS_FAILED.
     */
    public static int E_CHECK_CRYCKS_FAILED = -75;
    /**
     * The Constant E_GET_CRYCKS_FAILED.
     */
    public static int E_GET_CRYCKS_FAILED = -76;
    /**
     * The Constant E_DECRYPT_PROTECTED_DATA.
     */
    public static int E_DECRYPT_PROTECTED_DATA = -77;
    /**
     * The Constant E_ID_GET_CHALLENGE.
     */
    public static int E_ID_GET_CHALLENGE = -78;
    /**
     * The Constant E_ID_READ_HOLDER_SIGNATURE_IMAGE.
     */
    public static int E_ID_READ_HOLDER_SIGNATURE_IMAGE = -79;
    /**
     * The Constant E_PKI_PIN_VERIFY_SEC_STATUS_NOT_SATISFIED.
     */
    public static int E_PKI_PIN_VERIFY_SEC_STATUS_NOT_SATISFIED = -80;
    /**
     * The Constant E_PKI_PIN_BLOCKED.
     */
    public static int E_PKI_PIN_BLOCKED = -81;
    /**
     * The Constant E_PKI_ADMIN_PIN_BLOCKED.
     */
    public static int E_PKI_ADMIN_PIN_BLOCKED = -83;
    /**
     * The Constant E_PKI_PIN_BAD_REFERENCE.
     */
    public static int E_PKI_PIN_BAD_REFERENCE = -82;
    /**
     * The Constant E_PKI_ADMIN_PIN.
     */
    public static int E_PKI_ADMIN_PIN = -84;
    /**
     * The Constant E_SELECT_PKI_APPLICATION.
     */
    public static int E_SELECT_PKI_APPLICATION = -85;
    /**
     * The Constant E_PKI_GET_SERIAL_NUMBER.
     */
    public static int E_PKI_GET_SERIAL_NUMBER = -86;
    /**
     * The Constant E_PKI_GET_CHALLENGE.
     */
    public static int E_PKI_GET_CHALLENGE = -87;
    /**
     * The Constant E_SM_PKI_MUTUAL_AUTHENTICATION.
     */
    public static int E_SM_PKI_MUTUAL_AUTHENTICATION = -88;
    /**
     * The Constant E_PKI_MUTUAL_AUTHENTICATION.
     */
    public static int E_PKI_MUTUAL_AUTHENTICATION = -89;
    /**
     * The Constant E_PKI_APPLICATION_BLOCKED.
     */
    public static int E_PKI_APPLICATION_BLOCKED = -90;
    /**
     * The Constant E_PKI_MUTUAL_AUTHENTICATION_UNKNOWN.
     */
    public static int E_PKI_MUTUAL_AUTHENTICATION_UNKNOWN = -91;
    /**
     * The Constant E_PKI_PIN_UNBLOCK_GENERAL.
     */
    public static int E_PKI_PIN_UNBLOCK_GENERAL = -92;
    /**
     * The Constant E_PKI_PIN_CHANGE_GENERAL.
     */
    public static int E_PKI_PIN_CHANGE_GENERAL = -93;
    /**
     * The Constant E_PKI_SET_RFU_PIN_GENERAL.
     */
    public static int E_PKI_SET_RFU_PIN_GENERAL = -94;
    /**
     * The Constant E_LOAD_RFU_CERTIFICATE.
     */
    public static int E_LOAD_RFU_CERTIFICATE = -95;
    /**
     * The Constant E_LOAD_RFU_PRIVATE_KEY.
     */
    public static int E_LOAD_RFU_PRIVATE_KEY = -96;
    /**
     * The Constant E_LOAD_RFU_PUBLIC_KEY.
     */
    public static int E_LOAD_RFU_PUBLIC_KEY = -97;
    /**
     * The Constant E_P12_PARSING.
     */
    public static int E_P12_PARSING = -98;
    /**
     * The Constant E_SELECT_CM_APPLICATION.
     */
    public static int E_SELECT_CM_APPLICATION = -2;
    /**
     * The Constant E_SELECT_MOC_APPLICATION.
     */
    public static int E_SELECT_MOC_APPLICATION = -3;
    /**
     * The Constant E_MOC_GET_MAX_FAILED_MATCH.
     */
    public static int E_MOC_GET_MAX_FAILED_MATCH = -10;
    /**
     * The Constant E_MOC_GET_SERIAL_NUMBER.
     */
    public static int E_MOC_GET_SERIAL_NUMBER = -11;
    /**
     * The Constant E_MOC_GET_APPLET_STATE.
     */
    public static int E_MOC_GET_APPLET_STATE = -12;
    /**
     * The Constant E_MOC_GET_ALGORITHM_VER.
     */
    public static int E_MOC_GET_ALGORITHM_VER = -13;
    /**
     * The Constant E_SM_NOT_INITIALIZED.
     */
    public static int E_SM_NOT_INITIALIZED = -300;
    /**
     * The Constant E_NULL_ARGUMENT.
     */
    public static int E_NULL_ARGUMENT = -100;
    /**
     * The Constant E_INVALID_ARGUMENT_VALUE.
     */
    public static int E_INVALID_ARGUMENT_VALUE = -101;
    /**
     * The Constant E_NOT_SUPPORTED_IMPLEMENTATION.
     */
    public static int E_NOT_SUPPORTED_IMPLEMENTATION = -102;
    /**
     * The Constant E_TOOLKIT_NOT_FOUND.
     */
    public static int E_TOOLKIT_NOT_FOUND = -103;
    /**
     * The Constant E_COMMUNICATING_WITH_CARD.
     */
    public static int E_COMMUNICATING_WITH_CARD = -104;
    /**
     * The Constant E_SAM_NO_PCSC_READERS.
     */
    public static int E_SAM_NO_PCSC_READERS = -311;
    /**
     * The Constant E_SAM_INVALID_CONNECTION.
     */
    public static int E_SAM_INVALID_CONNECTION = -312;
    /**
     * The Constant E_SAM_SELECT_APPLICATION.
     */
    public static int E_SAM_SELECT_APPLICATION = -313;
    /**
     * The Constant E_SAM_VERIFY_PIN.
     */
    public static int E_SAM_VERIFY_PIN = -314;
    /**
     * The Constant E_SAM_READ_REF_IDS.
     */
    public static int E_SAM_READ_REF_IDS = -315;
    /**
     * The Constant E_SAM_READ_REF_ID_INFO.
     */
    public static int E_SAM_READ_REF_ID_INFO = -316;
    /**
     * The Constant E_SAM_GET_ATR.
     */
    public static int E_SAM_GET_ATR = -317;
    /**
     * The Constant E_SAM_PIN_NULL_OR_INCORRECT.
     */
    public static int E_SAM_PIN_NULL_OR_INCORRECT = -318;
    /**
     * The Constant E_SAM_ATRS_NULL.
     */
    public static int E_SAM_ATRS_NULL = -319;
    /**
     * The Constant E_CLASS_NOT_FOUND.
     */
    public static int E_CLASS_NOT_FOUND = -201;
    /**
     * The Constant E_FIELD_NOT_FOUND.
     */
    public static int E_FIELD_NOT_FOUND = -202;
    /**
     * The Constant E_NO_CONFIGURATION_FILE.
     */
    public static int E_NO_CONFIGURATION_FILE = -203;
    /**
     * The Constant E_UNKNOWN_CARD.
     */
    public static int E_UNKNOWN_CARD = -256;
    /**
     * The Constant E_WRONG_MAC.
     */
    public static int E_WRONG_MAC = -257;
    /**
     * The Constant E_SELECT_FAMILY_BOOK_APPLICATION.
     */
    public static int E_SELECT_FAMILY_BOOK_APPLICATION = -258;
    /**
     * The Constant E_ID_READ_WIFE_DATA.
     */
    public static int E_ID_READ_WIFE_DATA = -259;
    /**
     * The Constant E_ID_READ_FAMILYHEAD_DATA.
     */
    public static int E_ID_READ_FAMILYHEAD_DATA = -260;
    /**
     * The Constant E_ID_READ_CHILD_DATA.
     */
    public static int E_ID_READ_CHILD_DATA = -261;
    /**
     * The Constant E_ID_READ_WORK_ADDRESS_DATA.
     */
    public static int E_ID_READ_WORK_ADDRESS_DATA = -262;
    /**
     * The Constant E_ID_READ_HOME_ADDRESS_DATA.
     */
    public static int E_ID_READ_HOME_ADDRESS_DATA = -263;
    /**
     * The Constant E_ID_READ_ADDRESS_DATA.
     */
    public static int E_ID_READ_ADDRESS_DATA = -269;
    /**
     * The Constant E_FAMILY_BOOK_APPLICATION_VERIFY_CIPHERED_PIN.
     */
    public static int E_FAMILY_BOOK_APPLICATION_VERIFY_CIPHERED_PIN = -264;
    /**
     * The Constant E_FAMILY_BOOK_APPLICATION_BLOCKED.
     */
    public static int E_FAMILY_BOOK_APPLICATION_BLOCKED = -265;
    /**
     * The Constant E_FAMILY_BOOK_APPLICATION_VERIFY_CIPHERED_PIN_UNKNOWN.
     */
    public static int E_FAMILY_BOOK_APPLICATION_VERIFY_CIPHERED_PIN_UNKNOWN = -266;
    /**
     * The Constant E_INVALID_MRZData.
     */
    public static int E_INVALID_MRZData = -267;
    /**
     * The Constant E_BAC.
     */
    public static int E_BAC = -268;
    /**
     * The Constant E_CONTAINER_READ.
     */
    public static int E_CONTAINER_READ = -433;
    /**
     * The Constant E_CONTAINER_SELECT.
     */
    public static int E_CONTAINER_SELECT = -434;
    /**
     * The Constant E_CONTAINER_SESSION_KEYS.
     */
    public static int E_CONTAINER_SESSION_KEYS = -435;
    /**
     * The Constant E_CONTAINER_INVALID_PIN_NUMBER.
     */
    public static int E_CONTAINER_INVALID_PIN_NUMBER = -436;
    /**
     * The Constant E_CONTAINER_INVALID_KEY_NUMBER.
     */
    public static int E_CONTAINER_INVALID_KEY_NUMBER = -437;
    /**
     * The Constant E_CONTAINER_INVALID_KEY_FILE_IDENTIFIER.
     */
    public static int E_CONTAINER_INVALID_KEY_FILE_IDENTIFIER = -438;
    /**
     * The Constant E_CONTAINER_DATA_FILE_SIZE.
     */
    public static int E_CONTAINER_DATA_FILE_SIZE = -439;
    /**
     * The Constant E_MF1_READ_BINARY.
     */
    public static int E_MF1_READ_BINARY = -410;
    /**
     * The Constant E_MF1_LOAD_KEY.
     */
    public static int E_MF1_LOAD_KEY = -411;
    /**
     * The Constant E_MF1_AUTHENTICATE.
     */
    public static int E_MF1_AUTHENTICATE = -412;
    /**
     * The Constant E_MF1_UPDATE_BINARY.
     */
    public static int E_MF1_UPDATE_BINARY = -413;
    /**
     * The Constant E_SWITCH_TO_MIFARE.
     */
    public static int E_SWITCH_TO_MIFARE = -414;
    /**
     * The Constant E_ISCONTACTLESSREADER.
     */
    public static int E_ISCONTACTLESSREADER = -415;
    /**
     * The Constant E_SELECT_DF.
     */
    public static int E_SELECT_DF = -420;
    /**
     * The Constant E_CREATE_PIN_FILE.
     */
    public static int E_CREATE_PIN_FILE = -421;
    /**
     * The Constant E_CREATE_KEY_FILE.
     */
    public static int E_CREATE_KEY_FILE = -422;
    /**
     * The Constant E_CREATE_PIN.
     */
    public static int E_CREATE_PIN = -423;
    /**
     * The Constant E_CREATE_KEY.
     */
    public static int E_CREATE_KEY = -424;
    /**
     * The Constant E_CREATE_EF.
     */
    public static int E_CREATE_EF = -425;
    /**
     * The Constant E_FREEZE_ACCESS_CONDITION.
     */
    public static int E_FREEZE_ACCESS_CONDITION = -426;
    /**
     * The Constant E_RESERVED_VALUE.
     */
    public static int E_RESERVED_VALUE = -427;
    /**
     * The Constant E_NOT_ENOUGH_MEMORY_SPACE.
     */
    public static int E_NOT_ENOUGH_MEMORY_SPACE = -428;
    /**
     * The Constant E_EF_ALREADY_EXISTS.
     */
    public static int E_EF_ALREADY_EXISTS = -429;
    /**
     * The Constant E_EF_NOT_FOUND.
     */
    public static int E_EF_NOT_FOUND = -430;
    /**
     * The Constant E_KEY_ALREADY_EXISTS.
     */
    public static int E_KEY_ALREADY_EXISTS = -431;
    /**
     * The Constant E_PIN_ALREADY_EXISTS.
     */
    public static int E_PIN_ALREADY_EXISTS = -432;
    /**
     * The Constant E_WRONG_KEY_FILE_ID.
     */
    public static int E_WRONG_KEY_FILE_ID = -440;
    /**
     * The Constant E_WRONG_KEY_SIZE.
     */
    public static int E_WRONG_KEY_SIZE = -441;
    /**
     * The Constant E_WRONG_PIN_SIZE.
     */
    public static int E_WRONG_PIN_SIZE = -442;
    /**
     * The Constant E_ID_SESSION_KEYS.
     */
    public static int E_ID_SESSION_KEYS = -443;
    /**
     * The Constant E_ID_SELECT_FILE_KEY.
     */
    public static int E_ID_SELECT_FILE_KEY = -444;
    /**
     * The Constant E_GENERATE_DIVERSIFIED_IDKey.
     */
    public static int E_GENERATE_DIVERSIFIED_IDKey = -445;
    /**
     * The Constant E_GENERATE_DIVERSIFIED_ADMIN_PIN_PKI.
     */
    public static int E_GENERATE_DIVERSIFIED_ADMIN_PIN_PKI = -358;
    /**
     * The Constant E_INVALID_DATA_SIGNATURE.
     */
    public static int E_INVALID_DATA_SIGNATURE = -446;
    /**
     * The Constant E_INVALID_TLV.
     */
    public static int E_INVALID_TLV = -447;
    /**
     * The Constant E_UPDATE_LOCKED.
     */
    public static int E_UPDATE_LOCKED = -448;
    /**
     * The Constant E_READ_LOCKED.
     */
    public static int E_READ_LOCKED = -449;
    /**
     * The Constant E_ID_PIN_NOT_CREATED.
     */
    public static int E_ID_PIN_NOT_CREATED = -450;
    /**
     * The Constant E_KEY_NOT_FOUND.
     */
    public static int E_KEY_NOT_FOUND = -451;
    /**
     * The Constant E_PKI_CRL_INVALID_ISSUER.
     */
    public static int E_PKI_CRL_INVALID_ISSUER = -361;
    /**
     * The Constant E_PKI_CRL_EXPIRED.
     */
    public static int E_PKI_CRL_EXPIRED = -362;
    /**
     * The Constant E_PKI_CRL_NOT_YET_VALID.
     */
    public static int E_PKI_CRL_NOT_YET_VALID = -363;
    /**
     * The Constant E_PKI_CDP_NOT_FOUND.
     */
    public static int E_PKI_CDP_NOT_FOUND = -364;
    /**
     * The Constant E_WRONG_PIN_0.
     */
    public static int E_WRONG_PIN_0 = -352;
    /**
     * The Constant E_WRONG_PIN_1.
     */
    public static int E_WRONG_PIN_1 = -353;
    /**
     * The Constant E_WRONG_PIN_2.
     */
    public static int E_WRONG_PIN_2 = -354;
    /**
     * The Constant E_WRONG_PIN_3.
     */
    public static int E_WRONG_PIN_3 = -355;
    /**
     * The Constant E_WRONG_PIN_4.
     */
    public static int E_WRONG_PIN_4 = -356;

    /**
     * The Constant E_V2DATA_NOT_AVAILABLE_IN_V1.
     */
    public static int E_V2DATA_NOT_AVAILABLE_IN_V1 = -360;
    /**
     * The Constant E_HSM_UNABLE_TO_LOAD_CRYPTOKI.
     */
    public static int E_HSM_UNABLE_TO_LOAD_CRYPTOKI = -400;
    /**
     * The Constant E_HSM_UNABLE_TO_INITIALIZE_CRYPTOKI.
     */
    public static int E_HSM_UNABLE_TO_INITIALIZE_CRYPTOKI = -401;
    /**
     * The Constant E_HSM_GET_SLOT_FAILED.
     */
    public static int E_HSM_GET_SLOT_FAILED = -403;
    /**
     * The Constant E_HSM_OPEN_SESSION_FAILED.
     */
    public static int E_HSM_OPEN_SESSION_FAILED = -404;
    /**
     * The Constant E_HSM_LOGIN_FAILED.
     */
    public static int E_HSM_LOGIN_FAILED = -405;
    /**
     * The Constant E_HSM_KEY_NOT_FOUND.
     */
    public static int E_HSM_KEY_NOT_FOUND = -406;
    /**
     * The Constant E_HSM_INCRYPT_INIT_FAILED.
     */
    public static int E_HSM_INCRYPT_INIT_FAILED = -407;
    /**
     * The Constant E_HSM_INCRYPT_FAILED.
     */
    public static int E_HSM_INCRYPT_FAILED = -408;
    /**
     * The Constant E_HSM_LOGOUT_FAILED.
     */
    public static int E_HSM_LOGOUT_FAILED = -409;
    /**
     * The Constant E_ESTABLISH_CONTEXT.
     */
    public static int E_ESTABLISH_CONTEXT = -1000;
    /**
     * The Constant E_NO_PCSC_READERS.
     */
    public static int E_NO_PCSC_READERS = -1001;
    /**
     * The Constant E_UNKNOWN_ERROR.
     */
    public static int E_UNKNOWN_ERROR = -1002;
    /**
     * The Constant E_REMOTE_SM_ADDRESS_EMPTY.
     */
    public static int E_REMOTE_SM_ADDRESS_EMPTY = -1003;
    /**
     * The Constant E_BIOMETRICS_OFFCARD_MATCHING_FAILED_LOW_SCORE.
     */
    public static int E_BIOMETRICS_OFFCARD_MATCHING_FAILED_LOW_SCORE = -1004;
    /**
     * The Constant E_NO_CARDS_PRESENT.
     */
    public static int E_NO_CARDS_PRESENT = -1005;
    /**
     * The Constant E_WEB_COMPONENT_NOT_INITIALIZED.
     */
    public static int E_WEB_COMPONENT_NOT_INITIALIZED = -1006;
    /**
     * The Constant E_ERROR_RETRIEVING_PUBLIC_DATA.
     */
    public static int E_ERROR_RETRIEVING_PUBLIC_DATA = -1007;
    /**
     * The Constant E_SERVER_ERROR.
     */
    public static int E_SERVER_ERROR = -1010;
    /**
     * The Constant E_CARD_EXCEPTION.
     */
    public static int E_CARD_EXCEPTION = -1011;
    /**
     * The Constant E_GET_CARD_CRYPTOGRAM.
     */
    public static int E_GET_CARD_CRYPTOGRAM = -1012;
    /**
     * The Constant E_GET_FINGERPRINT_BINARY_DATA.
     */
    public static int E_GET_FINGERPRINT_BINARY_DATA = -1013;
    /**
     * The Constant E_ENCODE_PIN.
     */
    public static int E_ENCODE_PIN = -1014;
    /**
     * The Constant E_CRYCKS_EXCEPTION.
     */
    public static int E_CRYCKS_EXCEPTION = -1015;
    /**
     * The Constant E_GET_ATR.
     */
    public static int E_GET_ATR = -1016;
    /**
     * The Constant E_SM_GET_RESET_COMMAND.
     */
    public static int E_SM_GET_RESET_COMMAND = -1017;
    /**
     * The Constant E_MOC_CONSTRUCT_MOC_APDU.
     */
    public static int E_MOC_CONSTRUCT_MOC_APDU = -1018;
    /**
     * The Constant E_REMOTE_SM_INTERNAL_SERVER_ERROR.
     */
    public static int E_REMOTE_SM_INTERNAL_SERVER_ERROR = -500;
    /**
     * The Constant E_REMOTE_SM_TRANSACTION_NOT_FOUND.
     */
    public static int E_REMOTE_SM_TRANSACTION_NOT_FOUND = -501;
    /**
     * The Constant E_REMOTE_SM_FINGERPRINTS_NULL.
     */
    public static int E_REMOTE_SM_FINGERPRINTS_NULL = -503;
    /**
     * The Constant E_REMOTE_SM_IMAGE_PARAMS_INCORRECT.
     */
    public static int E_REMOTE_SM_IMAGE_PARAMS_INCORRECT = -504;
    /**
     * The Constant E_REMOTE_SM_IMAGE_HEIGHT_INCORRECT.
     */
    public static int E_REMOTE_SM_IMAGE_HEIGHT_INCORRECT = -505;
    /**
     * The Constant E_REMOTE_SM_IMAGE_WIDTH_INCORRECT.
     */
    public static int E_REMOTE_SM_IMAGE_WIDTH_INCORRECT = -506;
    /**
     * The Constant E_REMOTE_SM_MATCH_FAILED.
     */
    public static int E_REMOTE_SM_MATCH_FAILED = -507;
    /**
     * The Constant E_REMOTE_SM_CARD_CSN_NOT_FOUND.
     */
    public static int E_REMOTE_SM_CARD_CSN_NOT_FOUND = -509;
    /**
     * The Constant E_REMOTE_SM_LOW_MATCH_SCORE.
     */
    public static int E_REMOTE_SM_LOW_MATCH_SCORE = -511;
    /**
     * The Constant E_REMOTE_SM_MODULE_NOT_AVAILABLE.
     */
    public static int E_REMOTE_SM_MODULE_NOT_AVAILABLE = -513;
    /**
     * The Constant E_REMOTE_SM_CHALLENGE_NULL.
     */
    public static int E_REMOTE_SM_CHALLENGE_NULL = -514;
    /**
     * The Constant E_REMOTE_SM_PARAMS_NULL.
     */
    public static int E_REMOTE_SM_PARAMS_NULL = -515;
    /**
     * The Constant E_REMOTE_SM_GENERATE_CIPHERED_PIN_FAILED.
     */
    public static int E_REMOTE_SM_GENERATE_CIPHERED_PIN_FAILED = -516;
    /**
     * The Constant E_REMOTE_SM_CARD_STATUS_FAILED.
     */
    public static int E_REMOTE_SM_CARD_STATUS_FAILED = -517;
    /**
     * The Constant E_REMOTE_SM_CARD_NOT_GENUINE.
     */
    public static int E_REMOTE_SM_CARD_NOT_GENUINE = -518;
    /**
     * The Constant E_REMOTE_SM_CERTIFICATE_INVALID.
     */
    public static int E_REMOTE_SM_CERTIFICATE_INVALID = -519;
    /**
     * The Constant E_REMOTE_SM_CERTIFICATE_EXPIRED.
     */
    public static int E_REMOTE_SM_CERTIFICATE_EXPIRED = -521;
    /**
     * The Constant E_REMOTE_SM_CERTIFICATE_STATUS_REVOKED.
     */
    public static int E_REMOTE_SM_CERTIFICATE_STATUS_REVOKED = -522;
    /**
     * The Constant E_REMOTE_SM_CERTIFICATE_STATUS_UNKNOWN.
     */
    public static int E_REMOTE_SM_CERTIFICATE_STATUS_UNKNOWN = -523;
    /**
     * The Constant E_REMOTE_SM_SIGNATURE_INVALID.
     */
    public static int E_REMOTE_SM_SIGNATURE_INVALID = -524;
    /**
     * The Constant E_REMOTE_SM_MOC_GENERATE_SESSION_KEYS_FAILED.
     */
    public static int E_REMOTE_SM_MOC_GENERATE_SESSION_KEYS_FAILED = -525;
    /**
     * The Constant E_REMOTE_SM_MOC_MUTUAL_AUTH_FAILED.
     */
    public static int E_REMOTE_SM_MOC_MUTUAL_AUTH_FAILED = -526;
    /**
     * The Constant E_REMOTE_SM_MOC_BUILD_SMCOMMAND_FAILED.
     */
    public static int E_REMOTE_SM_MOC_BUILD_SMCOMMAND_FAILED = -527;
    /**
     * The Constant E_REMOTE_SM_PKI_GENERATE_SESSION_KEYS_FAILED.
     */
    public static int E_REMOTE_SM_PKI_GENERATE_SESSION_KEYS_FAILED = -529;
    /**
     * The Constant E_REMOTE_SM_PKI_MUTUAL_AUTH_FAILED.
     */
    public static int E_REMOTE_SM_PKI_MUTUAL_AUTH_FAILED = -530;
    /**
     * The Constant E_REMOTE_SM_PKI_BUILD_SM_COMMAND_FAILED.
     */
    public static int E_REMOTE_SM_PKI_BUILD_SM_COMMAND_FAILED = -533;
    /**
     * The Constant E_REMOTE_SM_PKI_BUILD_RESET_COMMAND_FAILED.
     */
    public static int E_REMOTE_SM_PKI_BUILD_RESET_COMMAND_FAILED = -535;
    /**
     * The Constant E_REMOTE_SM_NO_ACTION.
     */
    public static int E_REMOTE_SM_NO_ACTION = -540;
    /**
     * The Constant E_SM_PASSWORD_IS_EMPTY.
     */
    public static int E_SM_PASSWORD_IS_EMPTY = -541;
    /**
     * The Constant E_SM_OPENCONTEXT.
     */
    public static int E_SM_OPENCONTEXT = -542;
    /**
     * The Constant E_SM_CLOSECONTEXT.
     */
    public static int E_SM_CLOSECONTEXT = -543;
    /**
     * The Constant E_SM_GETREFIDINFO.
     */
    public static int E_SM_GETREFIDINFO = -544;
    /**
     * The Constant E_SM_GETREFIDS.
     */
    public static int E_SM_GETREFIDS = -545;
    /**
     * The Constant E_SM_VERIFYPIN.
     */
    public static int E_SM_VERIFYPIN = -546;
    /**
     * The Constant E_SM_SELECTAPP.
     */
    public static int E_SM_SELECTAPP = -547;

    /**
     * Lookup table from code to message text, keyed by the boxed int values of the constants
     * above. It is filled once, in the static initializer, and afterwards only read, by
     * getErrorMessage. Hashtable synchronizes each call and refuses null keys or values; none of
     * the entries below supply either. Each key is the value its constant holds at class
     * initialization, because put boxes the current int. Assigning a new value to one of the
     * non-final constants later leaves its entry under the old number.
     */
    private static final Hashtable<Integer, String> messages = new Hashtable<Integer, String>();

    static {
        // Put error messages to hash table
        messages.put(E_NULL_ARGUMENT, "E_NULL_ARGUMENT");
        // Each put stores the code's own name as its text, so getErrorMessage returns a symbolic
        // identifier rather than prose. Entry order carries no meaning for a Hashtable. Codes are
        // grouped here by area, not sorted numerically. A code must appear in this block to
        // resolve to anything other than the fallback text.
        messages.put(E_INVALID_ARGUMENT_VALUE, "E_INVALID_ARGUMENT_VALUE");
        messages.put(E_NOT_SUPPORTED_IMPLEMENTATION, "E_NOT_SUPPORTED_IMPLEMENTATION");
        // This is the one entry whose text is a readable sentence instead of the constant's name.
        // Code -103 therefore yields that sentence, both from getErrorMessage and as the message
        // of the exception built by getMiddlewareException.
        messages.put(E_TOOLKIT_NOT_FOUND, "Toolkit not found, or not properly installed");
        messages.put(E_COMMUNICATING_WITH_CARD, "E_COMMUNICATING_WITH_CARD");
        // Application selection failures occupy -1, -2 and -3. Their constants are declared far
        // apart in the field list, but the table depends only on their values, so moving a
        // declaration changes nothing here.
        messages.put(E_SELECT_ID_APPLICATION, "E_SELECT_ID_APPLICATION");
        messages.put(E_SELECT_CM_APPLICATION, "E_SELECT_CM_APPLICATION");
        messages.put(E_SELECT_MOC_APPLICATION, "E_SELECT_MOC_APPLICATION");
        // Serial-number and CPLC read failures take the consecutive codes -4 through -9. If two
        // constants shared a value they would collide in this table: the later put would replace
        // the earlier text, and both codes would report it.
        messages.put(E_GET_CARD_SERIAL_NUMBER, "E_GET_CARD_SERIAL_NUMBER");
        messages.put(E_GET_CHIP_SERIAL_NUMBER, "E_GET_CHIP_SERIAL_NUMBER");
        messages.put(E_GET_ISSUER_SERIAL_NUMBER, "E_GET_ISSUER_SERIAL_NUMBER");
        messages.put(E_GET_ISSUER_REFERENCE_NUMBER, "E_GET_ISSUER_REFERENCE_NUMBER");
        messages.put(E_GET_CPLC0101, "E_GET_CPLC0101");
        messages.put(E_GET_CPLC9F7F, "E_GET_CPLC9F7F");
        // MOC read failures use -10 through -13. They fill the gap between the CPLC codes above
        // and the secure-messaging codes -14 and -15 that follow.
        messages.put(E_MOC_GET_MAX_FAILED_MATCH, "E_MOC_GET_MAX_FAILED_MATCH");
        messages.put(E_MOC_GET_SERIAL_NUMBER, "E_MOC_GET_SERIAL_NUMBER");
        messages.put(E_MOC_GET_APPLET_STATE, "E_MOC_GET_APPLET_STATE");
        messages.put(E_MOC_GET_ALGORITHM_VER, "E_MOC_GET_ALGORITHM_VER");
        messages.put(E_SM_GET_CHALLENGE, "E_SM_GET_CHALLENGE");
        messages.put(E_SM_GET_CIPHERED_PIN, "E_SM_GET_CIPHERED_PIN");
        // -17, -18 and -19 continue the run toward -21. No constant is defined for -16 or -20, so
        // getErrorMessage returns the fallback text for those two values.
        messages.put(E_SELECT_FILEKEY, "E_SELECT_FILEKEY");
        messages.put(E_SET_USER_AUTH_SE, "E_SET_USER_AUTH_SE");
        messages.put(E_SM_CARD_NOT_GENUINE, "E_SM_CARD_NOT_GENUINE");
        // Public data codes run from -21 to -25. The -21 entry is put last in this group, which
        // has no effect on lookup because a Hashtable keeps no insertion order.
        messages.put(E_PUBLIC_DATA_PUBLIC_KEY, "E_PUBLIC_DATA_PUBLIC_KEY");
        messages.put(E_PUBLIC_DATA_VERIFY_PHOTO, "E_PUBLIC_DATA_VERIFY_PHOTO");
        messages.put(E_PUBLIC_DATA_VERIFY_SF3, "E_PUBLIC_DATA_VERIFY_SF3");
        messages.put(E_PUBLIC_DATA_VERIFY_SF5, "E_PUBLIC_DATA_VERIFY_SF5");
        messages.put(E_PUBLIC_DATA_VERIFY_SF7, "E_PUBLIC_DATA_VERIFY_SF7");
        // MOC challenge, authentication and session-key failures use -26 through -30 and then -32.
        // Nothing is registered under -31, so that value falls through to the fallback text.
        messages.put(E_MOC_GET_CHALLENGE, "E_MOC_GET_CHALLENGE");
        messages.put(E_SM_MOC_MUTUAL_AUTHENTICATION, "E_SM_MOC_MUTUAL_AUTHENTICATION");
        messages.put(E_MOC_MUTUAL_AUTHENTICATION, "E_MOC_MUTUAL_AUTHENTICATION");
        messages.put(E_MOC_APPLICATION_BLOCKED, "E_MOC_APPLICATION_BLOCKED");
        messages.put(E_MOC_MUTUAL_AUTHENTICATION_UNKNOWN, "E_MOC_MUTUAL_AUTHENTICATION_UNKNOWN");
        messages.put(E_MOC_SESSION_KEYS, "E_MOC_SESSION_KEYS");
        // Match-on-card failures take -33 through -38, a consecutive run with no gaps.
        messages.put(E_MOC_MATCH_UNKNOWN, "E_MOC_MATCH_UNKNOWN");
        messages.put(E_MOC_MATCH_GENERAL, "E_MOC_MATCH_GENERAL");
        messages.put(E_MOC_MATCH_GENERAL_UNKNOWN, "E_MOC_MATCH_GENERAL_UNKNOWN");
        messages.put(E_MOC_GET_BIT_GROUP, "E_MOC_GET_BIT_GROUP");
        messages.put(E_MOC_MATCH_BAD_TEMPLATE, "E_MOC_MATCH_BAD_TEMPLATE");
        messages.put(E_MOC_MATCH_SEC_STATUS_NOT_SATISFIED, "E_MOC_MATCH_SEC_STATUS_NOT_SATISFIED");
        // ID application PIN verification and fingerprint failures use -39 to -42. The three PIN
        // codes follow the same pattern of verify failure, blocked application and unknown verify
        // outcome that the family book codes repeat at -264 to -266.
        messages.put(E_ID_APPLICATION_VERIFY_CIPHERED_PIN, "E_ID_APPLICATION_VERIFY_CIPHERED_PIN");
        messages.put(E_ID_APPLICATION_BLOCKED, "E_ID_APPLICATION_BLOCKED");
        messages.put(E_ID_APPLICATION_VERIFY_CIPHERED_PIN_UNKNOWN, "E_ID_APPLICATION_VERIFY_CIPHERED_PIN_UNKNOWN");
        messages.put(E_ID_GET_FINGERPRINTS, "E_ID_GET_FINGERPRINTS");
        // PKI signing, certificate export and CSP failures are -43 through -51, registered in the
        // same order as their values.
        messages.put(E_PKI_SIGN_GENERAL, "E_PKI_SIGN_GENERAL");
        messages.put(E_PKI_SIGN_PIN_INCORRECT, "E_PKI_SIGN_PIN_INCORRECT");
        messages.put(E_PKI_SIGN_PIN_BLOCKED, "E_PKI_SIGN_PIN_BLOCKED");
        messages.put(E_PKI_SIGN_SIGNATURE_SIZE_ZERO, "E_PKI_SIGN_SIGNATURE_SIZE_ZERO");
        messages.put(E_PKI_EXPORT_CERTIFICATE, "E_PKI_EXPORT_CERTIFICATE");
        messages.put(E_PKI_CERTIFICATE_SIZE_ZERO, "E_PKI_CERTIFICATE_SIZE_ZERO");
        messages.put(E_PKI_CSP_SIGNING_INIT, "E_PKI_CSP_SIGNING_INIT");
        messages.put(E_PKI_CSP_SIGNING, "E_PKI_CSP_SIGNING");
        messages.put(E_PKI_PIN_LENGTH_INCORRECT, "E_PKI_PIN_LENGTH_INCORRECT");
        // ID read failures for individual files occupy the consecutive codes -52 to -56.
        messages.put(E_ID_READ_IDN_CN, "E_ID_READ_IDN_CN");
        messages.put(E_ID_READ_PHOTOGRAPHY, "E_ID_READ_PHOTOGRAPHY");
        messages.put(E_ID_READ_EF_CardHolderData_SF3, "E_ID_READ_EF_CardHolderData_SF3");
        messages.put(E_ID_READ_EF_CardHolderData_SF5, "E_ID_READ_EF_CardHolderData_SF5");
        messages.put(E_ID_READ_EF_RootCertificate, "E_ID_READ_EF_RootCertificate");
        // -57 to -59 cover PKI session keys, PIN encoding and general PIN verification. The
        // similarly named E_ENCODE_PIN is a separate code, -1014, with its own entry further down.
        messages.put(E_PKI_SESSION_KEYS, "E_PKI_SESSION_KEYS");
        messages.put(E_PKI_ENCODE_PIN, "E_PKI_ENCODE_PIN");
        messages.put(E_PKI_PIN_VERIFY_GENERAL, "E_PKI_PIN_VERIFY_GENERAL");
        // Biometric capture, conversion and SDK codes run from -60 to -69 without gaps. The
        // off-card low-score case is not in this run; it is registered at -1004.
        messages.put(E_BIOMETRICS_CONVERSION, "E_BIOMETRICS_CONVERSION");
        messages.put(E_BIOMETRICS_OFFCARD_MATCHING, "E_BIOMETRICS_OFFCARD_MATCHING");
        messages.put(E_BIOMETRICS_NO_DEVICE, "E_BIOMETRICS_NO_DEVICE");
        messages.put(E_BIOMETRICS_CAPTURE_CONVERT, "E_BIOMETRICS_CAPTURE_CONVERT");
        messages.put(E_BIOMETRICS_NO_TEMPLATES, "E_BIOMETRICS_NO_TEMPLATES");
        messages.put(E_BIOMETRICS_CAPTURE, "E_BIOMETRICS_CAPTURE");
        messages.put(E_BIOMETRICS_SDK_BAD_LICENSE, "E_BIOMETRICS_SDK_BAD_LICENSE");
        messages.put(E_BIOMETRICS_SDK_INIT, "E_BIOMETRICS_SDK_INIT");
        messages.put(E_BIOMETRICS_CC_TEMPLATE_TO_ISO, "E_BIOMETRICS_CC_TEMPLATE_TO_ISO");
        messages.put(E_BIOMETRICS_WRONG_FINGER_INDEX, "E_BIOMETRICS_WRONG_FINGER_INDEX");
        // PKI PIN, card version and APDU construction failures continue at -70 to -74. They are
        // followed by the two check codes -75 and -76 and by protected-data decryption at -77.
        messages.put(E_PKI_INVALID_PIN, "E_PKI_INVALID_PIN");
        messages.put(E_PKI_INVALID_CARD_VERSION, "E_PKI_INVALID_CARD_VERSION");
        messages.put(E_PKI_CONSTRUCT_PKI_APDU, "E_PKI_CONSTRUCT_PKI_APDU");
        messages.put(E_PKI_SET_SIGN_KEY_INDEX, "E_PKI_SET_SIGN_KEY_INDEX");
        messages.put(E_PKI_ERROR_READ_SIGNATURE, "E_PKI_ERROR_READ_SIGNATURE");
        messages.put(E_CHECK_CRYCKS_FAILED, "E_CHECK_CRYCKS_FAILED");
        messages.put(E_GET_CRYCKS_FAILED, "E_GET_CRYCKS_FAILED");
        messages.put(E_DECRYPT_PROTECTED_DATA, "E_DECRYPT_PROTECTED_DATA");
        messages.put(E_ID_GET_CHALLENGE, "E_ID_GET_CHALLENGE");
        messages.put(E_ID_READ_HOLDER_SIGNATURE_IMAGE, "E_ID_READ_HOLDER_SIGNATURE_IMAGE");
        // PKI PIN status codes span -80 to -84. The bad-reference code holds -82 and the
        // admin-PIN-blocked code -83, the reverse of their declaration order. This is harmless
        // because each value is still distinct.
        messages.put(E_PKI_PIN_VERIFY_SEC_STATUS_NOT_SATISFIED, "E_PKI_PIN_VERIFY_SEC_STATUS_NOT_SATISFIED");
        messages.put(E_PKI_PIN_BLOCKED, "E_PKI_PIN_BLOCKED");
        messages.put(E_PKI_ADMIN_PIN_BLOCKED, "E_PKI_ADMIN_PIN_BLOCKED");
        messages.put(E_PKI_PIN_BAD_REFERENCE, "E_PKI_PIN_BAD_REFERENCE");
        messages.put(E_PKI_ADMIN_PIN, "E_PKI_ADMIN_PIN");
        // PKI application selection, serial number, challenge and mutual authentication codes span
        // -85 to -91 in a continuous run.
        messages.put(E_SELECT_PKI_APPLICATION, "E_SELECT_PKI_APPLICATION");
        messages.put(E_PKI_GET_SERIAL_NUMBER, "E_PKI_GET_SERIAL_NUMBER");
        messages.put(E_PKI_GET_CHALLENGE, "E_PKI_GET_CHALLENGE");
        messages.put(E_SM_PKI_MUTUAL_AUTHENTICATION, "E_SM_PKI_MUTUAL_AUTHENTICATION");
        messages.put(E_PKI_MUTUAL_AUTHENTICATION, "E_PKI_MUTUAL_AUTHENTICATION");
        messages.put(E_PKI_APPLICATION_BLOCKED, "E_PKI_APPLICATION_BLOCKED");
        messages.put(E_PKI_MUTUAL_AUTHENTICATION_UNKNOWN, "E_PKI_MUTUAL_AUTHENTICATION_UNKNOWN");
        // PIN unblock and change failures, -92 and -93, end this PKI run. -94 to -98 are
        // registered at the very end of the block.
        messages.put(E_PKI_PIN_UNBLOCK_GENERAL, "E_PKI_PIN_UNBLOCK_GENERAL");
        messages.put(E_PKI_PIN_CHANGE_GENERAL, "E_PKI_PIN_CHANGE_GENERAL");

        // CRL validation codes -361 to -364 sit apart from the -43 to -98 PKI range. They follow
        // directly after -359 and -360, which are registered further down.
        messages.put(E_PKI_CRL_INVALID_ISSUER, "E_PKI_CRL_INVALID_ISSUER");
        messages.put(E_PKI_CRL_EXPIRED, "E_PKI_CRL_EXPIRED");
        messages.put(E_PKI_CRL_NOT_YET_VALID, "E_PKI_CRL_NOT_YET_VALID");
        messages.put(E_PKI_CDP_NOT_FOUND, "E_PKI_CDP_NOT_FOUND");

        // Secure-messaging codes start with -300 for the uninitialized case, then -311 to -319 for
        // SAM failures. Values -301 to -310 have no entry.
        messages.put(E_SM_NOT_INITIALIZED, "E_SM_NOT_INITIALIZED");
        messages.put(E_SAM_NO_PCSC_READERS, "E_SAM_NO_PCSC_READERS");
        messages.put(E_SAM_INVALID_CONNECTION, "E_SAM_INVALID_CONNECTION");
        messages.put(E_SAM_SELECT_APPLICATION, "E_SAM_SELECT_APPLICATION");
        messages.put(E_SAM_VERIFY_PIN, "E_SAM_VERIFY_PIN");
        messages.put(E_SAM_READ_REF_IDS, "E_SAM_READ_REF_IDS");
        messages.put(E_SAM_READ_REF_ID_INFO, "E_SAM_READ_REF_ID_INFO");
        messages.put(E_SAM_GET_ATR, "E_SAM_GET_ATR");
        messages.put(E_SAM_PIN_NULL_OR_INCORRECT, "E_SAM_PIN_NULL_OR_INCORRECT");
        messages.put(E_SAM_ATRS_NULL, "E_SAM_ATRS_NULL");
        // Class, field and configuration lookup failures take -201 to -203. Nothing between -104
        // and -201 is registered.
        messages.put(E_CLASS_NOT_FOUND, "E_CLASS_NOT_FOUND");
        messages.put(E_FIELD_NOT_FOUND, "E_FIELD_NOT_FOUND");
        messages.put(E_NO_CONFIGURATION_FILE, "E_NO_CONFIGURATION_FILE");
        // Card, MAC, family book and address codes occupy the band -256 to -269. -267 and -268 are
        // registered later, beside the MIFARE codes.
        messages.put(E_UNKNOWN_CARD, "E_UNKNOWN_CARD");
        messages.put(E_WRONG_MAC, "E_WRONG_MAC");
        messages.put(E_SELECT_FAMILY_BOOK_APPLICATION, "E_SELECT_FAMILY_BOOK_APPLICATION");
        messages.put(E_ID_READ_WIFE_DATA, "E_ID_READ_WIFE_DATA");
        messages.put(E_ID_READ_FAMILYHEAD_DATA, "E_ID_READ_FAMILYHEAD_DATA");
        messages.put(E_ID_READ_CHILD_DATA, "E_ID_READ_CHILD_DATA");
        messages.put(E_ID_READ_WORK_ADDRESS_DATA, "E_ID_READ_WORK_ADDRESS_DATA");
        messages.put(E_ID_READ_HOME_ADDRESS_DATA, "E_ID_READ_HOME_ADDRESS_DATA");
        // -269 is declared after -263 in the field list but is registered here beside the other
        // address codes. Its value sits after -264 to -268 rather than next to -263.
        messages.put(E_ID_READ_ADDRESS_DATA, "E_ID_READ_ADDRESS_DATA");
        // Family book PIN codes -264 to -266 follow the same verify, blocked and unknown pattern
        // as the ID application codes -39 to -41.
        messages.put(E_FAMILY_BOOK_APPLICATION_VERIFY_CIPHERED_PIN, "E_FAMILY_BOOK_APPLICATION_VERIFY_CIPHERED_PIN");
        messages.put(E_FAMILY_BOOK_APPLICATION_BLOCKED, "E_FAMILY_BOOK_APPLICATION_BLOCKED");
        messages.put(E_FAMILY_BOOK_APPLICATION_VERIFY_CIPHERED_PIN_UNKNOWN, "E_FAMILY_BOOK_APPLICATION_VERIFY_CIPHERED_PIN_UNKNOWN");

        // Wrong-PIN codes -352 to -356. getErrorMessage also reaches the last four of these from
        // the positive inputs 193 to 196; -352 resolves only when it is passed directly.
        messages.put(E_WRONG_PIN_0, "E_WRONG_PIN_0");
        messages.put(E_WRONG_PIN_1, "E_WRONG_PIN_1");
        messages.put(E_WRONG_PIN_2, "E_WRONG_PIN_2");
        messages.put(E_WRONG_PIN_3, "E_WRONG_PIN_3");
        messages.put(E_WRONG_PIN_4, "E_WRONG_PIN_4");

        // -357 and -358 are registered together, although their constants are declared far apart
        // in the field list.
        messages.put(E_MPCOS_AUTH_KEY_NOT_FOUND_ON_SAM, "E_MPCOS_AUTH_KEY_NOT_FOUND_ON_SAM");
        messages.put(E_GENERATE_DIVERSIFIED_ADMIN_PIN_PKI, "E_GENERATE_DIVERSIFIED_ADMIN_PIN_PKI");

        // -359 and -360 complete the consecutive run that starts at -352 with the wrong-PIN codes
        // and continues with the CRL codes at -361.
        messages.put(E_MAXIMUM_NUMBER_OF_OPEN_CONTEXTS_REACHED, "E_MAXIMUM_NUMBER_OF_OPEN_CONTEXTS_REACHED");
        messages.put(E_V2DATA_NOT_AVAILABLE_IN_V1, "E_V2DATA_NOT_AVAILABLE_IN_V1");

        // HSM codes are -400, -401 and -403 to -409. No constant holds -402, so looking that value
        // up yields the fallback text.
        messages.put(E_HSM_UNABLE_TO_LOAD_CRYPTOKI, "E_HSM_UNABLE_TO_LOAD_CRYPTOKI");
        messages.put(E_HSM_UNABLE_TO_INITIALIZE_CRYPTOKI, "E_HSM_UNABLE_TO_INITIALIZE_CRYPTOKI");
        messages.put(E_HSM_GET_SLOT_FAILED, "E_HSM_GET_SLOT_FAILED");
        messages.put(E_HSM_OPEN_SESSION_FAILED, "E_HSM_OPEN_SESSION_FAILED");
        messages.put(E_HSM_LOGIN_FAILED, "E_HSM_LOGIN_FAILED");
        messages.put(E_HSM_KEY_NOT_FOUND, "E_HSM_KEY_NOT_FOUND");
        messages.put(E_HSM_INCRYPT_INIT_FAILED, "E_HSM_INCRYPT_INIT_FAILED");
        messages.put(E_HSM_INCRYPT_FAILED, "E_HSM_INCRYPT_FAILED");
        messages.put(E_HSM_LOGOUT_FAILED, "E_HSM_LOGOUT_FAILED");
        // General failures begin at -1000 and run consecutively to -1007.
        messages.put(E_ESTABLISH_CONTEXT, "E_ESTABLISH_CONTEXT");
        messages.put(E_NO_PCSC_READERS, "E_NO_PCSC_READERS");
        messages.put(E_UNKNOWN_ERROR, "E_UNKNOWN_ERROR");
        messages.put(E_REMOTE_SM_ADDRESS_EMPTY, "E_REMOTE_SM_ADDRESS_EMPTY");
        // The off-card low-score biometric case is registered at -1004, well away from the
        // off-card matching code -61. A caller that wants to treat both alike must check each
        // value.
        messages.put(E_BIOMETRICS_OFFCARD_MATCHING_FAILED_LOW_SCORE, "E_BIOMETRICS_OFFCARD_MATCHING_FAILED_LOW_SCORE");
        messages.put(E_NO_CARDS_PRESENT, "E_NO_CARDS_PRESENT");
        messages.put(E_WEB_COMPONENT_NOT_INITIALIZED, "E_WEB_COMPONENT_NOT_INITIALIZED");
        messages.put(E_ERROR_RETRIEVING_PUBLIC_DATA, "E_ERROR_RETRIEVING_PUBLIC_DATA");
        // The general band resumes at -1010 after the unassigned -1008 and -1009.
        messages.put(E_SERVER_ERROR, "E_SERVER_ERROR");
        messages.put(E_CARD_EXCEPTION, "E_CARD_EXCEPTION");
        messages.put(E_GET_CARD_CRYPTOGRAM, "E_GET_CARD_CRYPTOGRAM");
        messages.put(E_GET_FINGERPRINT_BINARY_DATA, "E_GET_FINGERPRINT_BINARY_DATA");
        messages.put(E_ENCODE_PIN, "E_ENCODE_PIN");
        messages.put(E_CRYCKS_EXCEPTION, "E_CRYCKS_EXCEPTION");
        // -1016 to -1018 end the general band. -1018 is the most negative code registered anywhere
        // in the table.
        messages.put(E_GET_ATR, "E_GET_ATR");
        messages.put(E_SM_GET_RESET_COMMAND, "E_SM_GET_RESET_COMMAND");
        messages.put(E_MOC_CONSTRUCT_MOC_APDU, "E_MOC_CONSTRUCT_MOC_APDU");
        // Remote secure-messaging codes start at -500 and are not consecutive. -502, -508, -510
        // and -512 have no entry, so they resolve to the fallback text.
        messages.put(E_REMOTE_SM_INTERNAL_SERVER_ERROR, "E_REMOTE_SM_INTERNAL_SERVER_ERROR");
        messages.put(E_REMOTE_SM_TRANSACTION_NOT_FOUND, "E_REMOTE_SM_TRANSACTION_NOT_FOUND");
        messages.put(E_REMOTE_SM_FINGERPRINTS_NULL, "E_REMOTE_SM_FINGERPRINTS_NULL");
        messages.put(E_REMOTE_SM_IMAGE_PARAMS_INCORRECT, "E_REMOTE_SM_IMAGE_PARAMS_INCORRECT");
        messages.put(E_REMOTE_SM_IMAGE_HEIGHT_INCORRECT, "E_REMOTE_SM_IMAGE_HEIGHT_INCORRECT");
        messages.put(E_REMOTE_SM_IMAGE_WIDTH_INCORRECT, "E_REMOTE_SM_IMAGE_WIDTH_INCORRECT");
        messages.put(E_REMOTE_SM_MATCH_FAILED, "E_REMOTE_SM_MATCH_FAILED");
        messages.put(E_REMOTE_SM_CARD_CSN_NOT_FOUND, "E_REMOTE_SM_CARD_CSN_NOT_FOUND");
        messages.put(E_REMOTE_SM_LOW_MATCH_SCORE, "E_REMOTE_SM_LOW_MATCH_SCORE");
        messages.put(E_REMOTE_SM_MODULE_NOT_AVAILABLE, "E_REMOTE_SM_MODULE_NOT_AVAILABLE");
        messages.put(E_REMOTE_SM_CHALLENGE_NULL, "E_REMOTE_SM_CHALLENGE_NULL");
        messages.put(E_REMOTE_SM_PARAMS_NULL, "E_REMOTE_SM_PARAMS_NULL");
        // -516 to -519 run consecutively, then -521 to -524 after the unassigned -520.
        messages.put(E_REMOTE_SM_GENERATE_CIPHERED_PIN_FAILED, "E_REMOTE_SM_GENERATE_CIPHERED_PIN_FAILED");
        messages.put(E_REMOTE_SM_CARD_STATUS_FAILED, "E_REMOTE_SM_CARD_STATUS_FAILED");
        messages.put(E_REMOTE_SM_CARD_NOT_GENUINE, "E_REMOTE_SM_CARD_NOT_GENUINE");
        messages.put(E_REMOTE_SM_CERTIFICATE_INVALID, "E_REMOTE_SM_CERTIFICATE_INVALID");
        messages.put(E_REMOTE_SM_CERTIFICATE_EXPIRED, "E_REMOTE_SM_CERTIFICATE_EXPIRED");
        messages.put(E_REMOTE_SM_CERTIFICATE_STATUS_REVOKED, "E_REMOTE_SM_CERTIFICATE_STATUS_REVOKED");
        messages.put(E_REMOTE_SM_CERTIFICATE_STATUS_UNKNOWN, "E_REMOTE_SM_CERTIFICATE_STATUS_UNKNOWN");
        messages.put(E_REMOTE_SM_SIGNATURE_INVALID, "E_REMOTE_SM_SIGNATURE_INVALID");
        // Remote MOC session-key, authentication and command-building failures take -525 to -527.
        messages.put(E_REMOTE_SM_MOC_GENERATE_SESSION_KEYS_FAILED, "E_REMOTE_SM_MOC_GENERATE_SESSION_KEYS_FAILED");
        messages.put(E_REMOTE_SM_MOC_MUTUAL_AUTH_FAILED, "E_REMOTE_SM_MOC_MUTUAL_AUTH_FAILED");
        messages.put(E_REMOTE_SM_MOC_BUILD_SMCOMMAND_FAILED, "E_REMOTE_SM_MOC_BUILD_SMCOMMAND_FAILED");
        // The PKI counterparts of the MOC codes above use -529, -530, -533 and -535. The values
        // between them, and -528, are unassigned.
        messages.put(E_REMOTE_SM_PKI_GENERATE_SESSION_KEYS_FAILED, "E_REMOTE_SM_PKI_GENERATE_SESSION_KEYS_FAILED");
        messages.put(E_REMOTE_SM_PKI_MUTUAL_AUTH_FAILED, "E_REMOTE_SM_PKI_MUTUAL_AUTH_FAILED");
        messages.put(E_REMOTE_SM_PKI_BUILD_SM_COMMAND_FAILED, "E_REMOTE_SM_PKI_BUILD_SM_COMMAND_FAILED");
        messages.put(E_REMOTE_SM_PKI_BUILD_RESET_COMMAND_FAILED, "E_REMOTE_SM_PKI_BUILD_RESET_COMMAND_FAILED");
        // -540 stands alone after the unassigned -536 to -539.
        messages.put(E_REMOTE_SM_NO_ACTION, "E_REMOTE_SM_NO_ACTION");
        // -541 to -547 are consecutive secure-messaging codes for an empty password and for the
        // context, reference and selection steps.
        messages.put(E_SM_PASSWORD_IS_EMPTY, "E_SM_PASSWORD_IS_EMPTY");
        messages.put(E_SM_OPENCONTEXT, "E_SM_OPENCONTEXT");
        messages.put(E_SM_CLOSECONTEXT, "E_SM_CLOSECONTEXT");
        messages.put(E_SM_GETREFIDINFO, "E_SM_GETREFIDINFO");
        messages.put(E_SM_GETREFIDS, "E_SM_GETREFIDS");
        messages.put(E_SM_VERIFYPIN, "E_SM_VERIFYPIN");
        messages.put(E_SM_SELECTAPP, "E_SM_SELECTAPP");
        // -267 and -268 belong to the -256 to -269 band but are registered here. Only their values
        // matter, not where the put appears.
        messages.put(E_INVALID_MRZData, "E_INVALID_MRZData");
        messages.put(E_BAC, "E_BAC");
        // Contactless and MIFARE operations use -410 to -415. -416 to -419 are unassigned and
        // return the fallback text.
        messages.put(E_MF1_READ_BINARY, "E_MF1_READ_BINARY");
        messages.put(E_MF1_LOAD_KEY, "E_MF1_LOAD_KEY");
        messages.put(E_MF1_AUTHENTICATE, "E_MF1_AUTHENTICATE");
        messages.put(E_MF1_UPDATE_BINARY, "E_MF1_UPDATE_BINARY");
        messages.put(E_SWITCH_TO_MIFARE, "E_SWITCH_TO_MIFARE");
        messages.put(E_ISCONTACTLESSREADER, "E_ISCONTACTLESSREADER");
        // File-system creation and state codes cover each value from -420 to -432.
        messages.put(E_SELECT_DF, "E_SELECT_DF");
        messages.put(E_CREATE_PIN_FILE, "E_CREATE_PIN_FILE");
        messages.put(E_CREATE_KEY_FILE, "E_CREATE_KEY_FILE");
        messages.put(E_CREATE_PIN, "E_CREATE_PIN");
        messages.put(E_CREATE_KEY, "E_CREATE_KEY");
        messages.put(E_CREATE_EF, "E_CREATE_EF");
        messages.put(E_FREEZE_ACCESS_CONDITION, "E_FREEZE_ACCESS_CONDITION");
        messages.put(E_RESERVED_VALUE, "E_RESERVED_VALUE");
        messages.put(E_NOT_ENOUGH_MEMORY_SPACE, "E_NOT_ENOUGH_MEMORY_SPACE");
        messages.put(E_EF_ALREADY_EXISTS, "E_EF_ALREADY_EXISTS");
        messages.put(E_EF_NOT_FOUND, "E_EF_NOT_FOUND");
        messages.put(E_KEY_ALREADY_EXISTS, "E_KEY_ALREADY_EXISTS");
        messages.put(E_PIN_ALREADY_EXISTS, "E_PIN_ALREADY_EXISTS");
        // Container codes -433 to -439 follow directly after -432.
        messages.put(E_CONTAINER_READ, "E_CONTAINER_READ");
        messages.put(E_CONTAINER_SELECT, "E_CONTAINER_SELECT");
        messages.put(E_CONTAINER_SESSION_KEYS, "E_CONTAINER_SESSION_KEYS");
        messages.put(E_CONTAINER_INVALID_PIN_NUMBER, "E_CONTAINER_INVALID_PIN_NUMBER");
        messages.put(E_CONTAINER_INVALID_KEY_NUMBER, "E_CONTAINER_INVALID_KEY_NUMBER");
        messages.put(E_CONTAINER_INVALID_KEY_FILE_IDENTIFIER, "E_CONTAINER_INVALID_KEY_FILE_IDENTIFIER");
        messages.put(E_CONTAINER_DATA_FILE_SIZE, "E_CONTAINER_DATA_FILE_SIZE");
        // -440 to -451 complete the band. With the groups above, every value from -420 to -451 has
        // an entry.
        messages.put(E_WRONG_KEY_FILE_ID, "E_WRONG_KEY_FILE_ID");
        messages.put(E_WRONG_KEY_SIZE, "E_WRONG_KEY_SIZE");
        messages.put(E_WRONG_PIN_SIZE, "E_WRONG_PIN_SIZE");
        messages.put(E_ID_SESSION_KEYS, "E_ID_SESSION_KEYS");
        messages.put(E_ID_SELECT_FILE_KEY, "E_ID_SELECT_FILE_KEY");
        messages.put(E_GENERATE_DIVERSIFIED_IDKey, "E_GENERATE_DIVERSIFIED_IDKey");
        messages.put(E_INVALID_DATA_SIGNATURE, "E_INVALID_DATA_SIGNATURE");
        messages.put(E_INVALID_TLV, "E_INVALID_TLV");
        messages.put(E_UPDATE_LOCKED, "E_UPDATE_LOCKED");
        messages.put(E_READ_LOCKED, "E_READ_LOCKED");
        messages.put(E_ID_PIN_NOT_CREATED, "E_ID_PIN_NOT_CREATED");
        messages.put(E_KEY_NOT_FOUND, "E_KEY_NOT_FOUND");
        // RFU PIN, certificate and key loading failures and P12 parsing take -94 to -98. -99 is
        // unassigned, and -100 is the null-argument entry at the start of this block.
        messages.put(E_PKI_SET_RFU_PIN_GENERAL, "E_PKI_SET_RFU_PIN_GENERAL");
        messages.put(E_LOAD_RFU_CERTIFICATE, "E_LOAD_RFU_CERTIFICATE");
        messages.put(E_LOAD_RFU_PRIVATE_KEY, "E_LOAD_RFU_PRIVATE_KEY");
        messages.put(E_LOAD_RFU_PUBLIC_KEY, "E_LOAD_RFU_PUBLIC_KEY");
        messages.put(E_P12_PARSING, "E_P12_PARSING");
    }

    /**
     * Gets the middleware exception.
     *
     * @param errorCode
     *            the error code
     * @return the middleware exception
     */
    public static MiddlewareException getMiddlewareException(int errorCode) {
        // The message comes from getErrorMessage, so it already reflects the positive-to-wrong-PIN
        // translation, but the exception receives the original errorCode. For example, 196
        // produces the text E_WRONG_PIN_4 while the exception keeps 196, not -356. The int
        // parameter widens to long for the call without loss. A new exception is returned, not
        // thrown; the caller decides whether to throw it.
        return new MiddlewareException(getErrorMessage(errorCode), errorCode);
    }

    /**
     * Gets the error message.
     *
     * @param errorCode
     *            the error code
     * @return the error message
     */
    public static String getErrorMessage(long errorCode) {

        // Only positive codes are candidates for translation; zero and negative codes go straight
        // to the lookup. Because every registered key is negative, a positive code that is not
        // translated below never finds an entry.
        if (errorCode > 0) {
            // Exactly four positive values are recognized, 193 through 196. Each maps to the
            // wrong-PIN code whose suffix is the value minus 192. Any other positive code, such as
            // 197 or 200, is left unchanged.
            if (errorCode == 196) {
                // Reassigning the parameter carries the translation into the lookup: 196 becomes
                // -356, which the table maps to E_WRONG_PIN_4.
                errorCode = E_WRONG_PIN_4;
            } else if (errorCode == 195) {
                // 195 becomes -355, which resolves to E_WRONG_PIN_3.
                errorCode = E_WRONG_PIN_3;
            } else if (errorCode == 194) {
                // 194 becomes -354, which resolves to E_WRONG_PIN_2.
                errorCode = E_WRONG_PIN_2;
            } else if (errorCode == 193) {
                // 193 becomes -353, which resolves to E_WRONG_PIN_1.
                errorCode = E_WRONG_PIN_1;
            }
        }

        // The cast is required because the table is keyed by Integer. A long argument would box to
        // Long, and a Long never equals an Integer, so every lookup would miss. Narrowing keeps
        // only the low 32 bits, so a long outside the int range is looked up by its truncated
        // value; for example, -4294967297 becomes -1.
        String message = messages.get((int) errorCode);

        // Hashtable.get returns null when no entry exists for the key, so null here means the code
        // was not registered.
        if (message != null) {
            // A registered code returns its stored text as is. For example, -1 gives
            // E_SELECT_ID_APPLICATION and -103 gives the toolkit sentence.
            return message;
        }

        // Fallback for anything unregistered: zero, positive values other than 193 to 196, and
        // gaps in the negative ranges such as -16, -31, -99 or -402. All of these get this same
        // text, so callers cannot tell them apart by message alone and must keep the numeric code
        // to do so.
        return "UNKNOWN EXCEPTION";
    }
}
