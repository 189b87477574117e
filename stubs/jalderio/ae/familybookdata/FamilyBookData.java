/*
 * Stand-in for the card middleware's FamilyBookData, which is not part of the project. The toolkit
 * names it only as the result of the native UAEIDCardLibJavaWrapper.MW_ReadFamilyBookData, which
 * the native library fills; no Java code reads a member, so it declares none.
 */
package jalderio.ae.familybookdata;

public class FamilyBookData {
}
