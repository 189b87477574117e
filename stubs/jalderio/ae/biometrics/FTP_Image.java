/*
 * Stand-in for the card middleware's FTP_Image, which is not part of the project. The toolkit names it
 * only in the native declarations of UAEIDCardLibJavaWrapper, where the native library fills it;
 * no Java code reads or writes a member, so it declares none.
 */
package jalderio.ae.biometrics;

public class FTP_Image {
}
