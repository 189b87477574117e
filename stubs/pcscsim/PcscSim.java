/*
 * Stand-in for a PC/SC service with one reader, not part of the product: a javax.smartcardio provider
 * whose TerminalFactory type "DeviceSim" lists one terminal, the reader, whose card is the card folder
 * of stubs/devicesim (system property "devicesim.dir", see DeviceSim). Every APDU goes to DeviceSim's
 * card as it is; like the JDK's own PC/SC channel, the channel answers 61 xx with GET RESPONSE and
 * 6C xx by sending the command again with Le xx. A host selects it with
 *   Security.addProvider(new PcscSim());
 *   System.setProperty("javax.smartcardio.TerminalFactory.DefaultType", PcscSim.TYPE);
 * before javax.smartcardio.TerminalFactory is first used.
 */
package pcscsim;

import devicesim.DeviceSim;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.security.Provider;
import java.util.Collections;
import java.util.List;

import javax.smartcardio.ATR;
import javax.smartcardio.Card;
import javax.smartcardio.CardChannel;
import javax.smartcardio.CardException;
import javax.smartcardio.CardNotPresentException;
import javax.smartcardio.CardTerminal;
import javax.smartcardio.CardTerminals;
import javax.smartcardio.CommandAPDU;
import javax.smartcardio.ResponseAPDU;
import javax.smartcardio.TerminalFactorySpi;

public final class PcscSim extends Provider {

    private static final long serialVersionUID = 1L;

    public static final String TYPE = "DeviceSim";

    public PcscSim() {
        super("DeviceSim", "1.0", "PC/SC stand-in: one reader holding DeviceSim's card");
        put("TerminalFactory." + TYPE, Factory.class.getName());
    }

    public static final class Factory extends TerminalFactorySpi {
        private final Terminals terminals = new Terminals();

        /**
         * params is ignored; every call gets the same one-reader factory.
         */
        public Factory(Object params) {
        }

        @Override
        protected CardTerminals engineTerminals() {
            return terminals;
        }
    }

    static final class Terminals extends CardTerminals {
        private final Reader reader = new Reader();

        @Override
        public List<CardTerminal> list(State state) {
            boolean present = DeviceSim.cardPresent();
            switch (state) {
                case ALL:
                    return Collections.singletonList(reader);
                case CARD_PRESENT:
                    return present ? Collections.singletonList(reader) : Collections.emptyList();
                case CARD_ABSENT:
                    return present ? Collections.emptyList() : Collections.singletonList(reader);
                default:
                    // CARD_INSERTION and CARD_REMOVAL throw here, while javax.smartcardio returns
                    // the terminals whose card state changed since the last waitForChange.
                    throw new UnsupportedOperationException("card insertion and removal are not followed");
            }
        }

        @Override
        public boolean waitForChange(long timeout) {
            // Throws at once; CardTerminals.waitForChange blocks until a card state changes or the
            // timeout ends.
            throw new UnsupportedOperationException("card insertion and removal are not followed");
        }
    }

    static final class Reader extends CardTerminal {
        @Override
        public String getName() {
            return "DeviceSim reader 0";
        }

        @Override
        public boolean isCardPresent() {
            return DeviceSim.cardPresent();
        }

        /** Resets the card in the reader; "*" and "T=0" give T=0, the protocol of DeviceSim's answers. */
        @Override
        public Card connect(String protocol) throws CardException {
            // Only "*" and "T=0" are taken; "T=1" and "direct", which the API also names, give a
            // CardException.
            if (!"*".equals(protocol) && !"T=0".equals(protocol)) {
                throw new CardException("protocol " + protocol + " is not offered");
            }
            DeviceSim.Card card = DeviceSim.card();
            if (card == null) throw new CardNotPresentException("no card in " + getName());
            byte[] atr = card.reset();
            if (atr == null) throw new CardException("the card does not answer the reset");
            return new SimCard(card, new ATR(atr));
        }

        @Override
        public boolean waitForCardPresent(long timeout) {
            throw new UnsupportedOperationException("card insertion is not followed");
        }

        @Override
        public boolean waitForCardAbsent(long timeout) {
            throw new UnsupportedOperationException("card removal is not followed");
        }
    }

    static final class SimCard extends Card {
        private final DeviceSim.Card card;
        private final ATR atr;
        private final Channel basic = new Channel(this);
        private boolean connected = true;

        SimCard(DeviceSim.Card card, ATR atr) {
            this.card = card;
            this.atr = atr;
        }

        @Override
        public ATR getATR() {
            return atr;
        }

        @Override
        public String getProtocol() {
            return "T=0";
        }

        @Override
        public CardChannel getBasicChannel() {
            check();
            return basic;
        }

        @Override
        public CardChannel openLogicalChannel() throws CardException {
            check();
            throw new CardException("logical channels are not offered");
        }

        @Override
        public void beginExclusive() {
            // Exclusive access is not claimed; these calls only check the connection.
            check();
        }

        @Override
        public void endExclusive() {
            check();
        }

        @Override
        public byte[] transmitControlCommand(int controlCode, byte[] command) throws CardException {
            check();
            throw new CardException("the reader takes no control commands");
        }

        @Override
        public void disconnect(boolean reset) {
            // reset is ignored: disconnect(true) does not reset the card, unlike Card.disconnect.
            connected = false;
        }

        void check() {
            if (!connected) throw new IllegalStateException("card disconnected");
        }

        /** One exchange: GET RESPONSE after 61 xx, the command again with Le xx after 6C xx. */
        byte[] transmit(byte[] command) {
            check();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] apdu = command;
            for (; ; ) {
                byte[] r = card.transmit(apdu);
                int sw1 = r[r.length - 2] & 0xFF;
                if (sw1 == 0x6C && apdu.length == 5) {
                    apdu = apdu.clone();
                    apdu[4] = r[r.length - 1];
                    continue;
                }
                body.write(r, 0, r.length - 2);
                if (sw1 != 0x61) {
                    body.write(r, r.length - 2, 2);
                    return body.toByteArray();
                }
                apdu = new byte[] { 0x00, (byte) 0xC0, 0, 0, r[r.length - 1] };
            }
        }
    }

    static final class Channel extends CardChannel {
        private final SimCard card;

        Channel(SimCard card) {
            this.card = card;
        }

        @Override
        public Card getCard() {
            return card;
        }

        @Override
        public int getChannelNumber() {
            card.check();
            return 0;
        }

        @Override
        public ResponseAPDU transmit(CommandAPDU command) {
            // A MANAGE CHANNEL command is not rejected here, unlike the API, which throws
            // IllegalArgumentException.
            return new ResponseAPDU(card.transmit(command.getBytes()));
        }

        @Override
        public int transmit(ByteBuffer command, ByteBuffer response) {
            byte[] c = new byte[command.remaining()];
            command.get(c);
            byte[] r = card.transmit(c);
            response.put(r);
            return r.length;
        }

        @Override
        public void close() {
            throw new IllegalStateException("the basic channel cannot be closed");
        }
    }
}
