/*
 * Turns the bytes produced by SecretDecoder's key-mask loop into a UTF-8 string, which becomes the
 * result of SecretDecoder.toString.
 */
package vn.soldavio.tracking.request;

final class DecodeTaskImpl extends SecretDecoder.DecodeTask<String> {
    final SecretDecoder decoder;

    DecodeTaskImpl(SecretDecoder secretDecoder) {
        // The qualified super call binds this inner-class instance to the given decoder, so call()
        // reads that decoder's keyParts.
        secretDecoder.super();
        decoder = secretDecoder;
    }

    @Override
    final String decode(byte[] bytes, int len) throws Exception {
        return new String(bytes, 0, len, SecretDecoder.UTF8);
    }
    
}
