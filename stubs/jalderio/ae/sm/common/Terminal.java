/*
 * Stand-in for the card middleware's secure-messaging Terminal, which is not part of the project.
 * The toolkit names it only as the result of the native MOC and PKI mutual-authentication calls of
 * UAEIDCardLibJavaWrapper, which the native library fills; no Java code reads a member, so it
 * declares none.
 */
package jalderio.ae.sm.common;

public class Terminal {
}
