package GalviZa;

/** Takes each decoded reply message of an RPC call. */
interface ResponseHandler {
    void handle(ResponseMessage message) throws Exception;
}
