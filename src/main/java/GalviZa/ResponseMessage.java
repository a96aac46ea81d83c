package GalviZa;

import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;

/** One RPC message; wrapping a request, it parses that request's replies. */
class ResponseMessage {
    private final Message message;

    ResponseMessage(Message message) {
        this.message = message;
    }

    Message getMessage() {
        return message;
    }

    /** A reply to the wrapped request, read from len bytes at off. */
    ResponseMessage parse(byte[] buf, int off, int len) throws InvalidProtocolBufferException {
        if (message instanceof DominoProto.SearchRequest)
            return new ResponseMessage(DominoProto.SearchResponse.parser().parseFrom(buf, off, len));
        if (message instanceof DominoProto.ReadAttachmentRequest)
            return new ResponseMessage(DominoProto.AttachmentChunk.parser().parseFrom(buf, off, len));
        return new ResponseMessage(DominoProto.DesignResponse.parser().parseFrom(buf, off, len));
    }
}
