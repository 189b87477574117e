package jalderio.jio.webcomponents;

import jalderio.ae.exceptions.ErrorCodes;
import jalderio.ae.exceptions.MiddlewareException;
import jalderio.ae.utils.Utils;
import jalderio.jio.readersmgt.CardReader;
import jalderio.jio.readersmgt.ReaderManagement;
import jalderio.jio.sm.LocalSecureMessaging;

import java.awt.Graphics;
import java.io.IOException;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;

import javax.swing.JApplet;

import java.util.Base64;

/**
 * A jclass which will be embedded in the html file directly
 * 
 * API Description
 * ---------------
 * 
 * 	1. Initialize Middleware
 * 	2. Read PublicData
 * 	3. Get card Version
 * 	4. SignData
 * 	5. Disconnect
 *
 */
public class ZFApplet extends JApplet {
	
	private static final long serialVersionUID = 1L;
	
	/** Version of the applet */
	private static final String version="2.8.3.0";
	/** Management of smart card readers */
	private ReaderManagement readersMgt = new ReaderManagement();
	/** reader of the ID card */
	private CardReader reader = null;

	/**
	 * Basic initialisation to make sure there are no errors...
	 * @throws Exception
	 */
	private void jbInit() throws Exception {
		this.getContentPane().setLayout( null );
		this.setSize(200,200);
	}
	
	/**
	 * Lays out the applet; initialisation errors are ignored
	 */
	public void init() {
		try {
			jbInit();
		} catch (Exception e) {
			;
		}
	}
	
	public void paint( Graphics g ) {
		super.paint( g );
	}
	
	/**
	 * Initialize the readers' management and choose a reader having
	 * an Emirates ID card inserted
	 * @return an error description, or empty string if the operation is successful
	 */
	public String Initialize() {
		
		AccessController.doPrivileged(new PrivilegedAction<Object>() {
		public Object run() {
			try {
	            readersMgt.establishContext();
	            readersMgt.discoverReaders();
	        } catch (MiddlewareException me) 
	        {
	        	return ""+me.getCode();
	        }
	        return null;
	        }
		});

        if ((readersMgt.getReaders() == null) || ((readersMgt.getReaders().length == 0))) {
            return ""+ErrorCodes.E_NO_PCSC_READERS;
        }

        reader = readersMgt.selectIDCardReader();
        
        if (reader == null) {
            return "" + ErrorCodes.E_NO_CARDS_PRESENT;
        }
        return "";
	}
	
	/**
	 * Disconnect from the reader and close the PC/SC connection
	 * @return an empty string
	 */
	public String Disconnect() {
		AccessController.doPrivileged(new PrivilegedAction<Object>() {
		public Object run() {
			try {
				readersMgt.closeContext();
			} catch (MiddlewareException e) 
			{
				return ""+e.getCode();	
			}
			return null;
		}});
		reader=null;
		return "";
	}
	
	/**
	 * Get the card version
	 * @return card version
	 */
	public String GetCardVersion() {
		return AccessController.doPrivileged(new PrivilegedAction<String>() {
			public String run() {
				if (reader == null ) return ""+ErrorCodes.E_WEB_COMPONENT_NOT_INITIALIZED;
				try {
					return ""+reader.getCardInfo().getCardVersion();
				} catch (MiddlewareException e) 
				{
					return ""+e.getCode();	
				}
			}}
		);
	}

	/**
	 * Get the card serial number
	 * @return card serial number
	 */
	public String GetCardSerialNumber() {
		return  AccessController.doPrivileged(new PrivilegedAction<String>() {
			public String run() {
				byte[] cardSerialNumber = null;
				try {
					 cardSerialNumber = reader.getCardInfo().getCardSerialNumber();
				} catch (MiddlewareException e) 
				{
					return ""+e.getCode();	
				}
		    	return jalderio.ae.utils.Utils.ByteArrayToHex(cardSerialNumber, " ");
			}}
		);
	}
	
	/**
	 * Get the chip serial number
	 * @return chip serial number
	 */
	public String GetChipSerialNumber() {
		return  AccessController.doPrivileged(new PrivilegedAction<String>() {
			public String run() {
				byte[] chipSerialNumber = null;
				try {
					 chipSerialNumber = reader.getCardInfo().getChipSerialNumber();
				} catch (MiddlewareException e) 
				{
					return ""+e.getCode();	
				}
		    	return jalderio.ae.utils.Utils.ByteArrayToHex(chipSerialNumber, " ");
			}}
		);
	}

	/**
	 * Get the issuer serial number
	 * @return issuer serial number
	 */
	public String GetIssuerSerialNumber() {
		return  AccessController.doPrivileged(new PrivilegedAction<String>() {
			public String run() {
				byte[] issuerSerialNumber = null;
				try {
					 issuerSerialNumber = reader.getCardInfo().getIssuerSerialNumber();
				} catch (MiddlewareException e) 
				{
					return ""+e.getCode();	
				}
		    	return jalderio.ae.utils.Utils.ByteArrayToHex(issuerSerialNumber, " ");
			}}
		);
	}

	/**
	 * Get the issuer reference number
	 * @return issuer reference number
	 */
	public String GetIssuerReferenceNumber() {
		return  AccessController.doPrivileged(new PrivilegedAction<String>() {
			public String run() {
				byte[] issuerReferenceNumber = null;
				try {
					 issuerReferenceNumber = reader.getCardInfo().getIssuerReferenceNumber();
				} catch (MiddlewareException e) 
				{
					return ""+e.getCode();	
				}
		    	return jalderio.ae.utils.Utils.ByteArrayToHex(issuerReferenceNumber, " ");
			}}
		);
	}

	/**
	 * Get the CPLC 0101 tag
	 * @return CPLC 0101 tag
	 */
	public String GetCPLC0101() {
		return  AccessController.doPrivileged(new PrivilegedAction<String>() {
			public String run() {
				byte[] cplc0101 = null;
				try {
					 cplc0101 = reader.getCardInfo().getCPLC0101();
				} catch (MiddlewareException e) 
				{
					return ""+e.getCode();	
				}
		    	return jalderio.ae.utils.Utils.ByteArrayToHex(cplc0101, " ");
			}}
		);
	}

	/**
	 * Get the CPLC 9F7F tag
	 * @return CPLC 9F7F tag
	 */
	public String GetCPLC9F7F() {
		return  AccessController.doPrivileged(new PrivilegedAction<String>() {
			public String run() {
				byte[] cplc9F7F = null;
				try {
					 cplc9F7F = reader.getCardInfo().getCPLC9F7F();
				} catch (MiddlewareException e) 
				{
					return ""+e.getCode();	
				}
		    	return jalderio.ae.utils.Utils.ByteArrayToHex(cplc9F7F, " ");
			}}
		);
	}

	
	/**
	 * Digitally sign a piece of data using the PIN and the smart card private key.
	 * @param PIN : the PIN code of the card holder
	 * @param data : data in Base64 encoding
	 * @return the signature in Base64 encoding or an error message.
	 */
	public String SignData(String PIN, String data) 
	{
		return AccessController.doPrivileged(new PrivilegedAction<String>() {
		public String run() {
			LocalSecureMessaging esm = new LocalSecureMessaging();
			try
			{
				byte[] bytes = jalderio.ae.utils.Utils.Base64ToByteArray(data);
				byte[] signature = reader.getPKIFacade().signData(PIN,bytes,esm);
				String b64signature = jalderio.ae.utils.Utils.ByteArrayToBase64(signature);
				System.out.println("Base64 Signature: "+ b64signature);
				return b64signature;
			} catch (jalderio.ae.exceptions.MiddlewareException e )
			{
				return String.valueOf(e.getCode());
			}
			catch (IOException e) {
				return String.valueOf(ErrorCodes.E_INVALID_ARGUMENT_VALUE);
			}
		}});		
	}

	/**
	 * Sign a challenge using the PIN and the smart card private key.
	 * @param PIN : the PIN code of the card holder
	 * @param challenge : a challenge in Base64 encoding.
	 * @return the signature in Base64 encoding or an error message.
	 */
	public String SignChallenge(String PIN, String challenge) 
	{
		return AccessController.doPrivileged(new PrivilegedAction<String>() {
		public String run() {
			LocalSecureMessaging esm = new LocalSecureMessaging();
			try
			{
				byte[] bytes = jalderio.ae.utils.Utils.Base64ToByteArray(challenge);
				byte[] signature = reader.getPKIFacade().signChallenge(PIN,bytes,esm);
				String b64signature = jalderio.ae.utils.Utils.ByteArrayToBase64(signature);
				System.out.println("Base64 Signature: "+ b64signature);
				return b64signature;
			} catch (jalderio.ae.exceptions.MiddlewareException e )
			{
				return String.valueOf(e.getCode());
			}
			catch (IOException e) {
				return String.valueOf(ErrorCodes.E_INVALID_ARGUMENT_VALUE);
			}
		}});		
	}

	/**
	 * Get the authentication certificate stored in the smart card.
	 * @return the authentication certificate in Base64 encoding.
	 */
	public String GetAuthCertificate()
	{
		return AccessController.doPrivileged(new PrivilegedAction<String>() {
			public String run() {
				try {
					reader.getPKIFacade().exportCertificates();
					Certificate cert = reader.getPKIFacade().getAuthCertificate();
					try {
						return jalderio.ae.utils.Utils.ByteArrayToBase64(cert.getEncoded());
					} catch (CertificateEncodingException e) {
						e.printStackTrace();
						return "";
					}
				} catch (MiddlewareException e) {
					e.printStackTrace();
					return String.valueOf(e.getCode());
				}
			}
		});
	}

	/**
	 * Get the signature certificate stored in the smart card.
	 * @return the signature certificate in Base64 encoding.
	 */
	public String GetSignCertificate()
	{
		return AccessController.doPrivileged(new PrivilegedAction<String>() {
			public String run() {
				try {
					reader.getPKIFacade().exportCertificates();
					Certificate cert = reader.getPKIFacade().getSignCertificate();
					try {
						return jalderio.ae.utils.Utils.ByteArrayToBase64(cert.getEncoded());
					} catch (CertificateEncodingException e) {
						e.printStackTrace();
						return "";
					}
				} catch (MiddlewareException e) {
					e.printStackTrace();
					return String.valueOf(e.getCode());
				}
			}
		});
	}
	
	/**
	 * Reads the public data zone of the card.
	 * 
	 * This data can be accessed after being read using one of the Get methods as can be seen below
	 * @return an error message or an empty string if not errors occured.
	 */
	public String ReadPublicData(final boolean ReadPhotography, final boolean ReadNonModifiableData, final boolean ReadModifiableData, final boolean ReadSingatureImage, final boolean ReadAddress, final boolean ReadRootCertificate) 
	{
		return AccessController.doPrivileged(new PrivilegedAction<String>() {
			public String run() {
				try {
					if ( reader == null ) return ""+ErrorCodes.E_WEB_COMPONENT_NOT_INITIALIZED;
					reader.getPublicDataFacade().readPublicData(ReadPhotography, ReadNonModifiableData, ReadModifiableData, ReadSingatureImage, ReadAddress, ReadRootCertificate);		
					reader.getCardInfo().getCardSerialNumber();
					return "";
				} catch (MiddlewareException me) 
				{
					me.printStackTrace();
					return ""+me.getCode();
				}
				catch (Exception e) {
					e.printStackTrace();
					return ""+ErrorCodes.E_ERROR_RETRIEVING_PUBLIC_DATA;
				}
			}
		});
	}

	/**
	 * Get the ID Card number
	 * @return null if its not retrieved else ID NUMBER
	 */
	public String GetEF_IDN_CN() {
		return AccessController.doPrivileged(new PrivilegedAction<String>() {
			public String run() {
				try
				{
					byte[] idNumber = reader.getPublicDataFacade().getEF_IDN_CN();
					if ( idNumber != null && idNumber.length != 0 )
						return Base64.getMimeEncoder(76, System.lineSeparator().getBytes()).encodeToString(idNumber);
					else
						return null;
				} catch (MiddlewareException e) {
					e.printStackTrace();
					return String.valueOf(e.getCode());
				}
			}
		});
	}
	
	/**
	 * Get the signature image
	 * @return null if its not retrieved else the signature image
	 */
	public String GetEF_HolderSignatureImage() {
		return AccessController.doPrivileged(new PrivilegedAction<String>() {
			public String run() {
				try
				{
					byte[] image = reader.getPublicDataFacade().getEF_HolderSignatureImage();
					if ( image != null && image.length != 0 )
						return Base64.getMimeEncoder(76, System.lineSeparator().getBytes()).encodeToString(image);
					else
						return null;
				} catch (MiddlewareException e) {
					e.printStackTrace();
					return String.valueOf(e.getCode());
				}
			}
		});
	}
	
	/**
	 * Get the photo of the card holder
	 * @return null if its not retrieved else the photo of the card holder
	 */
	public String GetEF_Photography() {
		return AccessController.doPrivileged(new PrivilegedAction<String>() {
			public String run() {
				try
				{
					byte[] photo = reader.getPublicDataFacade().getEF_Photography();
					if ( photo != null && photo.length != 0 )
						return Base64.getMimeEncoder(76, System.lineSeparator().getBytes()).encodeToString(photo);
					else
						return null;
				} catch (MiddlewareException e) {
					return String.valueOf(e.getCode());
				}
			}
		});
	}
	
	/**
	 * Get the card holder modifiable details
	 * @return null if its not retrieved else the modifiable details
	 */
	public String GetEF_ModifiableData() {
		return AccessController.doPrivileged(new PrivilegedAction<String>() {
			public String run() {
				try
				{
					byte[] modifiable = reader.getPublicDataFacade().getEF_ModifiableData();
					if ( modifiable != null && modifiable.length != 0 )
						return Base64.getMimeEncoder(76, System.lineSeparator().getBytes()).encodeToString(modifiable);
					else
						return null;
				} catch (MiddlewareException e) {
					return String.valueOf(e.getCode());
				}
			}
		});
	}

	/**
	 * Get the card holder non-modifiable details
	 * @return null if its not retrieved else the non-modifiable details
	 */
	public String GetEF_NonModifiableData() {
		return AccessController.doPrivileged(new PrivilegedAction<String>() {
			public String run() {
				try
				{
					byte[] nonmodifiable = reader.getPublicDataFacade().getEF_NonModifiableData();
					if ( nonmodifiable != null && nonmodifiable.length != 0 )
						return Base64.getMimeEncoder(76, System.lineSeparator().getBytes()).encodeToString(nonmodifiable);
					else
						return null;
				} catch (MiddlewareException e) {
					return String.valueOf(e.getCode());
				}
			}
		});
	}

	/**
	 * Get the Root Certificate
	 * @return null if its not retrieved else the root certificate
	 */
	public String GetEF_RootCertificate() {
		return AccessController.doPrivileged(new PrivilegedAction<String>() {
			public String run() {
				try
				{
					byte[] cert = reader.getPublicDataFacade().getEF_RootCertificate();
					if ( cert != null && cert.length != 0 )
						return Base64.getMimeEncoder(76, System.lineSeparator().getBytes()).encodeToString(cert);
					else
						return null;
				} catch (MiddlewareException e) {
					return String.valueOf(e.getCode());
				}
			}
		});
	}

	/**
	 * Get the card holder home address data
	 * @return null if its not retrieved else the home address
	 */
	public String GetEF_HomeAddressData() {
		return AccessController.doPrivileged(new PrivilegedAction<String>() {
			public String run() {
				try
				{
					byte[] address = reader.getPublicDataFacade().getEF_HomeAddress();
					if ( address != null && address.length != 0 )
						return Base64.getMimeEncoder(76, System.lineSeparator().getBytes()).encodeToString(address);
					else
						return null;
				} catch (MiddlewareException e) {
					return String.valueOf(e.getCode());
				}
			}
		});
	}

	/**
	 * Get the card holder work address data
	 * @return null if its not retrieved else the work address
	 */
	public String GetEF_WorkAddressData() {
		return AccessController.doPrivileged(new PrivilegedAction<String>() {
			public String run() {
				try
				{
					byte[] address = reader.getPublicDataFacade().getEF_WorkAddress();
					if ( address != null && address.length != 0 )
						return Base64.getMimeEncoder(76, System.lineSeparator().getBytes()).encodeToString(address);
					else
						return null;
				} catch (MiddlewareException e) {
					return String.valueOf(e.getCode());
				}
			}
		});
	}

	/**
	 * TEST CODE
	 * @param args
	 * @throws Exception
	 */
	public static void main(String[] args) throws Exception {
		ZFApplet obj = new ZFApplet();
		String str = obj.Initialize();
		System.out.println("Initialize result: "+str);
		System.out.println("Card Version: "+obj.GetCardVersion());
		String str2 = obj.ReadPublicData(true, true, true, true, true, true);
		System.out.println("Read Public Data result: "+str2);
		System.out.println(obj.GetEF_WorkAddressData());

	}

	public String GetAppletVersion(){
		return version;
	}

}
