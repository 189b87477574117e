/*
 * Stand-in for the card middleware's FAC (file access conditions), which is not part of the
 * project. The toolkit names it only in the native declarations of UAEIDCardLibJavaWrapper; no Java
 * code reads or writes a member, so it declares none.
 */
package jalderio.ae.containers;

public class FAC {
}
