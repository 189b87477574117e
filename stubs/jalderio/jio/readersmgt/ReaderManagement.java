/*
 * Stand-in for the toolkit's ReaderManagement, which is not part of the project: lists the PC/SC
 * readers through javax.smartcardio and picks the one holding an ID card.
 */
package jalderio.jio.readersmgt;

import jalderio.ae.exceptions.ErrorCodes;
import jalderio.ae.exceptions.MiddlewareException;

import java.util.List;

import javax.smartcardio.CardException;
import javax.smartcardio.CardTerminal;
import javax.smartcardio.CardTerminals;
import javax.smartcardio.TerminalFactory;

public class ReaderManagement {

	private CardTerminals terminals;

	/** The readers found by discoverReaders, null before. */
	private CardReader[] readers;

	/**
	 * Opens the system's PC/SC service.
	 *
	 * @throws MiddlewareException
	 *             E_ESTABLISH_CONTEXT when the JDK finds no PC/SC library
	 */
	public void establishContext() throws MiddlewareException {
		TerminalFactory factory = TerminalFactory.getDefault();
		if ("None".equals(factory.getType())) {
			throw new MiddlewareException("No PC/SC service available", ErrorCodes.E_ESTABLISH_CONTEXT);
		}
		terminals = factory.terminals();
	}

	/**
	 * Lists the readers attached now.
	 *
	 * @throws MiddlewareException
	 *             E_NO_PCSC_READERS when the PC/SC service cannot list them
	 */
	public void discoverReaders() throws MiddlewareException {
		try {
			List<CardTerminal> list = terminals.list();
			readers = new CardReader[list.size()];
			for (int i = 0; i < readers.length; i++) {
				readers[i] = new CardReader(list.get(i));
			}
		} catch (CardException e) {
			throw new MiddlewareException(e.getMessage(), ErrorCodes.E_NO_PCSC_READERS);
		}
	}

	public CardReader[] getReaders() {
		return readers;
	}

	/**
	 * Connects to the first reader whose card has the ID card's PKI application.
	 *
	 * @return that reader, or null when no reader holds such a card
	 */
	public CardReader selectIDCardReader() {
		if (readers == null) {
			return null;
		}
		for (CardReader reader : readers) {
			try {
				if (!reader.isCardPresent()) {
					continue;
				}
				reader.connect();
				reader.getCardInfo().getCardVersion();
				return reader;
			} catch (CardException | MiddlewareException e) {
				try {
					reader.disconnect();
				} catch (CardException ignored) {
					// the next reader is tried anyway
				}
			}
		}
		return null;
	}

	/**
	 * Disconnects the cards and forgets the readers.
	 *
	 * @throws MiddlewareException
	 *             E_CARD_EXCEPTION when a card cannot be disconnected
	 */
	public void closeContext() throws MiddlewareException {
		if (readers != null) {
			for (CardReader reader : readers) {
				try {
					reader.disconnect();
				} catch (CardException e) {
					throw new MiddlewareException(e.getMessage(), ErrorCodes.E_CARD_EXCEPTION);
				}
			}
		}
		readers = null;
		terminals = null;
	}
}
