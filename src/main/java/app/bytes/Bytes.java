/*
 * Byte array wrapper that copies its input and compares, hashes and prints by content, so two
 * instances holding equal bytes are equal and act as the same map key.
 */
package app.bytes;

import com.google.crypto.tink.subtle.Hex;

import java.util.Arrays;

public final class Bytes {
    public final byte[] data;

    public Bytes(byte[] data, int copyLength) {
        this.data = new byte[copyLength];
        // Copies only the first copyLength bytes; a length larger than data throws
        // IndexOutOfBoundsException.
        System.arraycopy(data, 0, this.data, 0,copyLength);
    }

    public static Bytes copyOf(byte[] data) {
        if (data == null) {
            throw new NullPointerException("data must be non-null");
        }
        int length = data.length;
        return new Bytes(data, length);
    }

    @Override
    public final boolean equals(Object other) {
        if (!(other instanceof Bytes)) {
            return false;
        }

        Bytes bytes = (Bytes) other;
        return Arrays.equals(bytes.data, this.data);
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(this.data);
    }

    @Override
    public final String toString() {
        // Prints the bytes in hex, for example {1, 255} gives Bytes(01ff).
        return "Bytes(" + Hex.encode(this.data) + ")";
    }

}
