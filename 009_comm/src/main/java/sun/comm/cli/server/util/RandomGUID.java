package sun.comm.cli.server.util;

import java.security.SecureRandom;
import java.util.UUID;

/**
 * A random globally unique identifier, printed as 32 hexadecimal digits in
 * the 8-4-4-4-12 form.
 */
public class RandomGUID
{
    private static final SecureRandom _secureRandom = new SecureRandom();
    /**
     * This generator is seeded once from the secure generator when the class loads.
     */
    private static final java.util.Random _random = new java.util.Random(_secureRandom.nextLong());

    private String _value = null;

    /**
     * @param secure true draws the bits from a secure random generator,
     *        false from a faster one seeded from it.
     */
    public RandomGUID(boolean secure)
    {
        byte[] aBytes = new byte[16];

        if (secure) {
            _secureRandom.nextBytes(aBytes);
        } else {
            synchronized (_random) {
                _random.nextBytes(aBytes);
            }
        }
        long aHigh = 0;
        long aLow = 0;
        // Bytes 0 to 7 fill the high half and bytes 8 to 15 the low half, with the first byte most
        // significant.
        for (int i = 0; i < 8; i++) {
            aHigh = (aHigh << 8) | (aBytes[i] & 0xff);
            aLow = (aLow << 8) | (aBytes[i + 8] & 0xff);
        }
        // UUID prints lower-case hex, so it is upper-cased here.
        _value = new UUID(aHigh, aLow).toString().toUpperCase();
    }

    public String toString()
    {
        return _value;
    }
}
