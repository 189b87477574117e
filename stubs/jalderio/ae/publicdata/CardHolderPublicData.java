/*
 * Stand-in for the card middleware's CardHolderPublicData, which is not part of the project. It is
 * the superclass of CardHolderPublicDataEx and the result of the native
 * UAEIDCardLibJavaWrapper.MW_ReadPublicData. No Java code in the project reads a member of it, so
 * it declares none.
 */
package jalderio.ae.publicdata;

public class CardHolderPublicData {
}
