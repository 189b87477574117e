/*
 * Stand-in for the toolkit's CardReader, which is not part of the project: one PC/SC reader seen
 * through javax.smartcardio, with the card ReaderManagement.selectIDCardReader connected in it and
 * the facades that work on that card.
 */
package jalderio.jio.readersmgt;

import jalderio.jio.pki.PKIFacade;
import jalderio.jio.publicdata.PublicDataFacade;

import javax.smartcardio.Card;
import javax.smartcardio.CardException;
import javax.smartcardio.CardTerminal;

public class CardReader {

	private final CardTerminal terminal;

	/** The connected card, null until connect(). */
	private Card card;

	private PKIFacade pkiFacade;

	private PublicDataFacade publicDataFacade;

	CardReader(CardTerminal terminal) {
		this.terminal = terminal;
	}

	boolean isCardPresent() throws CardException {
		return terminal.isCardPresent();
	}

	/**
	 * Connects to the card in the reader with whichever protocol it offers.
	 */
	void connect() throws CardException {
		card = terminal.connect("*");
		pkiFacade = new PKIFacade(this);
		publicDataFacade = new PublicDataFacade(card);
	}

	/**
	 * Ends the connection without resetting the card.
	 */
	void disconnect() throws CardException {
		if (card != null) {
			card.disconnect(false);
			card = null;
		}
	}

	public Card getSmartCard() {
		return card;
	}

	public CardInfo getCardInfo() {
		return new CardInfo(this);
	}

	public PKIFacade getPKIFacade() {
		return pkiFacade;
	}

	public PublicDataFacade getPublicDataFacade() {
		return publicDataFacade;
	}
}
