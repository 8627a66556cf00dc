/*
 * Rebuilds a string from an array of longs. The first long seeds java.util.Random, each later long
 * is XORed with the next random long and written as eight little-endian bytes, and trailing zero
 * bytes are trimmed. A DecodeTask subclass then turns the remaining bytes into a value. toString
 * runs DecodeTaskImpl, so the text is rebuilt on every call.
 */
package vn.soldavio.tracking.request;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Random;
import java.util.concurrent.Callable;

public final class SecretDecoder {

    static final Charset UTF8 = Charset.forName("UTF8");
    private final long[] keyParts;

    // writes up to 8 bytes of value, lowest byte first, starting at offset
    static void putLongLittleEndian(long value, byte[] dest, int offset) {
        // Clamping to dest.length drops bytes that would run past the array; e.g. offset 16 in a
        // 20-byte array writes only 4 bytes.
        int end = Math.min(dest.length, offset + 8);
        for (int i = offset; i < end; i++) {
            dest[i] = (byte) value;
            value >>= 8;
        }
    }

    public SecretDecoder(long[] keyParts) {
        // The array is cloned, so later changes to the caller's array don't change the result.
        this.keyParts = keyParts.clone();
        this.keyParts[0] = keyParts[0];
    }

    public String toString() {
        return new DecodeTaskImpl(this).call();
    }

    abstract class DecodeTask<V> implements Callable<V> {
        DecodeTask() {}

        public V call() {
            final long[] keyParts = SecretDecoder.this.keyParts;
            final int count = keyParts.length;

            // The seed element produces no bytes, so e.g. 7 longs give 48 bytes, and a single long
            // gives an empty result.
            final byte[] bytes = new byte[(count - 1) * 8];
            // the first element seeds the generator, each following one is masked with its next value
            Random random = new Random(keyParts[0]);
            for (int i = 1; i < count; i++) {
                SecretDecoder.putLongLittleEndian(keyParts[i] ^ random.nextLong(), bytes, (i - 1) * 8);
            }

            // Trailing zeros are treated as padding, so any content that really ends in zero bytes
            // loses them.
            int len = bytes.length;
            while (len > 0 && bytes[len - 1] == 0) --len;
            try {
                return decode(bytes, len);
            } catch (RuntimeException e){
                throw e;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            } finally {
                // The bytes used for the result are cleared whether decode returns or throws;
                // bytes past len are already zero.
                Arrays.fill(bytes, 0, len, (byte) 0);
            }
        }

        abstract V decode(byte[] bytes, int len) throws Exception;
    }

}
