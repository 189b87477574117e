/*
 * Sends raw APDU byte arrays over the card's basic channel and supplies the helpers that card
 * applications share. These select an application or file by patching bytes of a fixed command,
 * strip the status word from responses, and read the currently selected file in chunks of at most
 * 253 bytes. card must be set before any call, and a file must be selected before the read
 * helpers, since they send no file id. Card status failures come back as false or null, while
 * transmission errors throw MiddlewareException.
 */
package jalderio.jio.applications;

import jalderio.ae.exceptions.ErrorCodes;
import jalderio.ae.exceptions.MiddlewareException;
import jalderio.jio.utils.Utils;

import javax.smartcardio.Card;
import javax.smartcardio.CardException;
import javax.smartcardio.CommandAPDU;
import javax.smartcardio.ResponseAPDU;

public class SmartCardApplication {

	protected Card card;

	/**
	 * A CardException becomes a MiddlewareException with E_CARD_EXCEPTION and its cause dropped.
	 * The CommandAPDU constructor rejects a byte array whose length fields disagree with an
	 * IllegalArgumentException.
	 */
	protected ResponseAPDU executeAPDU(byte[] commandAPDU) throws MiddlewareException {
		ResponseAPDU responseAPDU;
		try {
			CommandAPDU apdu=new CommandAPDU(commandAPDU);
			responseAPDU=card.getBasicChannel().transmit(apdu); 
		} catch (CardException e) {
			throw new MiddlewareException(ErrorCodes.E_CARD_EXCEPTION);
		}
		return responseAPDU;
	}

	protected boolean selectApplication(byte filepart)throws MiddlewareException {
		byte[] Aid=new byte[] {(byte) 0x0, (byte) 0xA4, (byte) 0x04, (byte) 0x0, 0x0C, (byte) 0xA0, 0x00, 0x00, 0x02, 0x43, 0x00, 0x00, 0x13, 0x00, 0x00, 0x01, 0x01};
		// Lc 0x0C covers the 12 id bytes at indexes 5 to 16; only the last one is replaced, so
		// 0x02 and 0x04 pick ids that share their first 11 bytes.
		Aid[16]=filepart;
		ResponseAPDU response=executeAPDU(Aid);

		if(response.getSW1()==0x90 && response.getSW2()==0x0) {
			return true;
		}

		return false; 
	}

	protected boolean selectApplicationDF(byte filepart)throws MiddlewareException {
		byte[] Aid=new byte[] {(byte) 0x0, (byte) 0xA4, (byte) 0x04, (byte) 0x0, 0x0D, (byte) 0xA0, 0x00, 0x00, 0x02, 0x43, 0x00, 0x00, 0x13, 0x00, 0x00, 0x01, 0x01, 0x01};
		// Same scheme with a 13-byte id (Lc 0x0D) whose byte at index 17 is replaced.
		Aid[17]=filepart;
		ResponseAPDU response=executeAPDU(Aid);
		if(response.getSW1()==0x90 && response.getSW2()==0x0) {
			return true;
		}

		return false; 
	}

	protected boolean selectEF(byte ef1, byte ef2) throws MiddlewareException {
		// The two file id bytes overwrite the data at indexes 5 and 6; no Le is sent.
		byte[] Aid= new byte[] {(byte) 0x0, (byte) 0xA4, 0x00, 0x00, 0x02, 0x00, 0x05};
		Aid[5]=ef1;
		Aid[6]=ef2;
		ResponseAPDU response=executeAPDU(Aid);

		if(response.getSW1()==0x90 && response.getSW2()==0x0) {
			return true;
		}

		return false;
	}

	protected byte[] processResponse(ResponseAPDU rapdu) {
		byte[] data= rapdu.getBytes();
		// Drops the last two bytes, SW1 and SW2. A ResponseAPDU always holds at least those two,
		// so a status-only response yields an empty array.
		byte[] dataWOSW= new byte[data.length-2];
		for(int i=0; i< dataWOSW.length; i++)
			dataWOSW[i]=data[i];

		return dataWOSW;

	}

	protected byte[] readSelectedEFBinary() throws MiddlewareException {
		byte[] responseData=null;
		int i=0;
		while(true){
			byte[] chunk=readBinary(i);
			if(chunk==null)
				return chunk;
			responseData= Utils.mergeByteArrays(responseData, chunk);
			// A chunk shorter than the 253 bytes requested marks the end of the file. A failed
			// read returns null and discards the data already merged.
			if(chunk.length<253)
				return responseData;
			i+=253;

		}
	}
	protected byte[] readSelectedEFBinaryLen(int lenOfBytes) throws MiddlewareException {
		// (byte)253 is -3, but readBinaryLen casts it back to a byte, so Le is still 0xFD. The
		// last chunk shrinks to the remaining count, for example 17 when reading 2800.
		byte chunkSize=(byte) 253;
		byte[] responseData=null;
		for(int i=0;i<lenOfBytes;i+=253){
			if(lenOfBytes-i<253)
				chunkSize=(byte)(lenOfBytes-i);
			byte[] chunk=readBinaryLen(i,chunkSize);
			if(chunk==null)
				return chunk;
			responseData= Utils.mergeByteArrays(responseData, chunk);
		}
		return responseData;
	}

	protected byte[] readBinary(int offset) throws MiddlewareException {
		// The offset is split into P1 (high byte) and P2 (low byte): 2783 (0x0ADF) gives P1 0x0A
		// and P2 0xDF.
		byte offsetL=(byte) (offset>>8);
		byte offsetR=(byte) (offset&255);
		byte commandAPDU[]=new byte[5];  


		commandAPDU[1]=(byte) 0xB0;
		commandAPDU[2]=offsetL;
		commandAPDU[3]=offsetR;
		commandAPDU[4]=(byte)253;

		ResponseAPDU response = executeAPDU(commandAPDU);
		// SW1 0x61 also returns the data. SW1 0x6C triggers one retry with SW2 as the new Le, and
		// any other status gives null.
		if(response.getSW1()==0x90 && response.getSW2()==0x0)
			return processResponse(response);
		else if(response.getSW1()==0x61)
			return processResponse(response);
		else if(response.getSW1()==0x6c){	
			byte expectedSize=(byte) response.getSW2();
			byte commandAPDU2[]=new byte[5];  
			commandAPDU2[1]=(byte) 0xB0;
			commandAPDU2[2]=offsetL;
			commandAPDU2[3]=offsetR;
			commandAPDU2[4]=expectedSize;

			response=executeAPDU(commandAPDU2);
			if(response.getSW1()==0x90 && response.getSW2()==0x0)
				return processResponse(response);
			else 
				return null;
		}  
		else

			return null;


	}

	protected byte[] readBinaryLen(int offset ,int chunkSize) throws MiddlewareException {
		byte offsetL=(byte) (offset>>8);
		byte offsetR=(byte) (offset&255);
		byte commandAPDU[]=new byte[5];  


		commandAPDU[1]=(byte) 0xB0;
		commandAPDU[2]=offsetL;
		commandAPDU[3]=offsetR;
		commandAPDU[4]=(byte)chunkSize;
		ResponseAPDU response=executeAPDU(commandAPDU);
		if(response.getSW1()==0x90 && response.getSW2()==0x0)
			return processResponse(response);
		else if(response.getSW1()==0x6c){	
			byte expectedSize=(byte) response.getSW2();
			byte commandAPDU2[]=new byte[5];  
			commandAPDU2[1]=(byte) 0xB0;
			commandAPDU2[2]=offsetL;
			commandAPDU2[3]=offsetR;
			commandAPDU2[4]=(byte)expectedSize;

			response=executeAPDU(commandAPDU2);
			if(response.getSW1()==0x90 && response.getSW2()==0x0)
				return processResponse(response);
			else 
				return null;
		}
		else 
			return null;
	}

}
