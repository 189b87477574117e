/*
 * Builds raw APDU byte arrays for a card's PKI application and sends them through
 * SmartCardApplication's transmit, select and chunked-read helpers. cardVersion is fixed at
 * construction and chooses the application id byte, the certificate length and several command
 * headers; the one-argument constructor leaves it 0, so the code takes the branches meant for
 * neither version 1 nor version 2. Most command methods return the response data without its two
 * status bytes on 0x9000 and null otherwise. PKIFacade calls them in this order: select,
 * challenge, mutual authentication, PIN command, key index, then Sign or DigestAndSign and, for
 * version 2, ReadSignature.
 */
package jalderio.jio.applications;

import jalderio.ae.exceptions.MiddlewareException;
import jalderio.jio.utils.Utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.smartcardio.Card;
import javax.smartcardio.ResponseAPDU;

public class PKIApplication extends SmartCardApplication{

	/**
	 * Card generation read by the select, certificate, challenge, key index, Sign and
	 * ReadSignature methods; it stays 0 when the one-argument constructor is used.
	 */
	private int cardVersion; 
	
	
	public PKIApplication(Card card, int cardVersion) {
		this.card=card;
		this.cardVersion=cardVersion;
	}	

	
	public boolean selectApplication() throws MiddlewareException {		
		if(cardVersion == 1)
			return selectApplication((byte) 0x2);
		else
			return selectApplication((byte) 0x4);
	}
	
	
	public byte[] readEIDACertificates() throws MiddlewareException {
		// Selects file 0x00 0x06 in the current application and reads a fixed byte count. 2800
		// takes eleven 253-byte reads plus a final 17-byte read, and 3719 takes fourteen plus a
		// final 177. Returns null if the selection or any read fails.
		if(selectEF((byte) 0x0, (byte) 0x06))
			if(cardVersion == 1)
				return readSelectedEFBinaryLen(2800);
			else
				return readSelectedEFBinaryLen(3719);
			
		return null;
	}

	public PKIApplication(Card card) {
		this.card=card;
	}

	public byte[] getChallenge() throws MiddlewareException {


		// Version 2 first sends an 11-byte command (header, Lc 6, six data bytes). Only its status
		// matters and its data is dropped; anything but 0x9000 returns null before the challenge
		// is requested.
		if (cardVersion == 2) {
			byte[] getChallengeAPDU = new byte[11];
			getChallengeAPDU[1] = 0x22;
			getChallengeAPDU[2] = 0x41;
			getChallengeAPDU[3] = (byte)0xA4;
			getChallengeAPDU[4] = 0x06;
			getChallengeAPDU[5] = (byte)0x83;
			getChallengeAPDU[6] = 0x01;
			getChallengeAPDU[7] = 0x01;
			getChallengeAPDU[8] = (byte)0x95;
			getChallengeAPDU[9] = 0x01;
			getChallengeAPDU[10] = (byte)0x80;
			ResponseAPDU rapdu = executeAPDU(getChallengeAPDU);
			if(rapdu.getSW1() != 0x90 || rapdu.getSW2() != 0x00) {
				return null;
			}

		}

		byte[] getChallengeAPDU = new byte[5];
		getChallengeAPDU[0]=(byte) 0x80;
		getChallengeAPDU[1]=(byte) 0x84;
		getChallengeAPDU[4]=(byte) 0x08;

		ResponseAPDU rapdu=executeAPDU(getChallengeAPDU);

		if(rapdu.getSW1() == 0x90 && rapdu.getSW2() == 0x00)
			return processResponse(rapdu);

		return null;
	}

	public byte[] mutualAuthentication(byte[] encryptedChallenge) throws MiddlewareException {
		byte[] apdu=new byte[]{(byte) 0x80, (byte) 0x82};
		// Lc is 0x48, so encryptedChallenge must be exactly 72 bytes for CommandAPDU to read the
		// array as header, Lc and data with no Le.
		apdu=Utils.ConcatenateByteArrays(apdu, new byte[]{0x0, 0x0, 0x48});
		apdu=Utils.ConcatenateByteArrays(apdu, encryptedChallenge);
		ResponseAPDU rapdu= executeAPDU(apdu);
		if(rapdu.getSW1() == 0x90 && rapdu.getSW2() == 0x00)
			return processResponse(rapdu);

		return null;
	}

	public byte[] ExecuteCommand(byte[] commandAPDU) throws MiddlewareException {	
		// Sends a copy of the caller's bytes and strips the status word without checking it, so
		// callers such as doVerifyPin must judge the result from the returned data.
		byte[] tempPin=new byte[commandAPDU.length];
		for(int i=0; i<commandAPDU.length; i++)
			tempPin[i]=commandAPDU[i];

		return processResponse(executeAPDU(tempPin));
	}
	public byte[] ExecuteResetCommand(byte[] commandAPDU) throws MiddlewareException {
		byte[] tempPin=new byte[commandAPDU.length];
		for(int i=0; i<commandAPDU.length; i++)
			tempPin[i]=commandAPDU[i];

		ResponseAPDU rapdu = executeAPDU(tempPin);
		if(rapdu.getSW1() == 0x90 && rapdu.getSW2() == 0x00)
			return processResponse(rapdu);

		return null;


	}


	public byte[] SetSigningKeySetIndex(long ulKeyIndex) throws MiddlewareException {
		byte[] setIndexAPDU=new byte[]{(byte) 0x0, (byte) 0x22, (byte) 0x41, (byte) 0xb6, 0x06, (byte) 0x80, (byte) 0x01, (byte) 0x4, (byte)0x84, 0x01, (byte) 0x04};		
		if(cardVersion == 1 )
			setIndexAPDU[7]=(byte) 0x12; 
		else
			setIndexAPDU[7]=(byte) 0x02; 

		// Only the low 8 bits of the index reach the card: 4 becomes 0x04, and 0x104 would also
		// become 0x04.
		setIndexAPDU[10]=(byte) ulKeyIndex;

		ResponseAPDU rapdu=executeAPDU(setIndexAPDU);
		if(rapdu.getSW1() == 0x90 && rapdu.getSW2() == 0x00)
			return processResponse(rapdu);

		return null;

	}

	public byte[] Sign(byte[] digest) throws MiddlewareException {
		//DER encoding is done to the digest
		byte[] temp= new byte[] {0x30, 0x21, 0x30, 0x09, 0x06, 0x05, 0x2b, 0x0e, 0x03, 0x02, 0x1a, 0x05, 0x00, 0x04, 0x14};
		// The command is 42 bytes with no Le: 4 header bytes, Lc 0x25 (37), then 0x90 0x23, where
		// 0x23 (35) counts the 15 prefix bytes plus 20 digest bytes, so 5+2+15+20 = 42. Only the
		// first 20 digest bytes are copied, and a shorter digest throws
		// ArrayIndexOutOfBoundsException.
		byte[] signAPDU= new byte[42];

		if(cardVersion == 1) 
		{
			signAPDU[0]=(byte) 0x80;
			signAPDU[1]=(byte) 0x2A;
			signAPDU[2]=(byte) 0x9E;
			signAPDU[3]=(byte) 0xAC;
		}
		else
		{
			signAPDU[0]=(byte) 0;
			signAPDU[1]=(byte) 0x2A;
			signAPDU[2]=(byte) 0x90;
			signAPDU[3]=(byte) 0xA0;
		}

		signAPDU[4]=(byte) 0x25;
		signAPDU[5]=(byte) 0x90;
		signAPDU[6]=(byte) 0x23;


		int i,j;
		for(i=0; i<temp.length; i++)
			signAPDU[i+7]=temp[i];

		for(j=0; j<20; j++)
			signAPDU[j+22] = digest[j];

		ResponseAPDU rapdu=executeAPDU(signAPDU);
		if(rapdu.getSW1() == 0x90 && rapdu.getSW2() == 0x00)
			return processResponse(rapdu);

		return null;
	}

	public byte[] DigestAndSign(byte[] input) throws MiddlewareException {
		byte[] digest;

		//Here I calculate the digest of input
		try {
			MessageDigest md = MessageDigest.getInstance("SHA1");
			md.update(input);
			digest= md.digest();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			throw new MiddlewareException(e);
		}
		return Sign(digest);

	}

	public byte[] ReadSignature() throws MiddlewareException {
		// Version 2 sends header 00 2A 9E 9A with Le 0, which CommandAPDU reads as up to 256
		// response bytes; other versions send five zero bytes.
		byte[] readAPDU=new byte[5];
		if(cardVersion==2) {
			readAPDU[1]=0x2A;
			readAPDU[2]=(byte) 0x9E;
			readAPDU[3]=(byte) 0x9A;
		}
		ResponseAPDU rapdu=executeAPDU(readAPDU);
		if(rapdu.getSW1() == 0x90 && rapdu.getSW2() == 0x00)
			return processResponse(rapdu);
		return null;
	}

}
