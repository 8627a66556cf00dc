package vn.soldavio.tracking.request;

final class DecodeTaskImpl extends SecretDecoder.DecodeTask {
    final SecretDecoder decoder;

    DecodeTaskImpl(SecretDecoder NowPlayingDecoder) {
        NowPlayingDecoder.super();
        decoder = NowPlayingDecoder;
    }

    @Override
    final Object decode(byte[] bytes, int len) throws Exception {
        return new String(bytes, 0, len, SecretDecoder.UTF8);
    }
    
}
