/*
 * Calls one remote method over HTTP. init reads the Database and Server values from a
 * RecordWriter, and sendRequest frames a request message, posts it to the server's /rpc/ path and
 * streams the reply into a DominoResponseHandler. init must run before sendRequest, because the
 * URL is built from the server field that init sets. statusText maps a numeric status code to
 * message text.
 */
package GalviZa;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * A call to the Domino server named by the Server setting: posts one length-prefixed request
 * message to {Server}/rpc/{method} and feeds the reply body to a DominoResponseHandler.
 */
abstract class DominoOperation {
    /**
     * One client, pinned to HTTP/1.1, is shared by every operation.
     */
    private static final HttpClient CLIENT = HttpClient.newBuilder().version(HttpClient.Version.HTTP_1_1).build();

    protected RecordWriter record;
    protected String database;
    private String server;

    protected void init(RecordWriter writer) {
        record = writer;
        database = writer.getValue("Database");
        server = writer.getValue("Server");
    }

    protected void sendRequest(ResponseMessage request, String method, DominoResponseHandler handler)
            throws ConversionException {
        byte[] message = request.getMessage().toByteArray();
        // The frame is one zero byte, then the message length as a 4-byte big-endian int, then the
        // message, so a 10-byte message gives a 15-byte body.
        byte[] body = ByteBuffer.allocate(5 + message.length).put((byte) 0).putInt(message.length).put(message).array();
        try {
            HttpRequest post = HttpRequest.newBuilder(URI.create(server + "/rpc/" + method))
                    .header("Content-Type", "application/x-protobuf")
                    .POST(HttpRequest.BodyPublishers.ofByteArray(body)).build();
            HttpResponse<InputStream> response = CLIENT.send(post, HttpResponse.BodyHandlers.ofInputStream());
            try (InputStream in = response.body()) {
                if (response.statusCode() != 200) {
                    handler.onError(response.statusCode(), new String(in.readAllBytes(), StandardCharsets.UTF_8));
                } else {
                    byte[] buf = new byte[8192];
                    // Each chunk is passed on with 1 as its first argument; read on a non-empty
                    // buffer returns at least one byte or -1, so the loop ends only at end of
                    // stream.
                    for (int n; (n = in.read(buf)) > 0; )
                        handler.onData(1, buf, 0, n);
                }
            }
        } catch (IOException | InterruptedException | IllegalArgumentException e) {
            throw new ConversionException("Domino", "Could not call [" + method + "] on [" + server + "]: "
                    + StringUtils.getErrorMessage(e), e);
        }
        // This runs after both the error path and the data path, but not when the call threw.
        handler.checkComplete();
    }

    static String statusText(int code) {
        switch (code) {
            case 0:
                return "OK";
            case 1:
                return "Database not found";
            case 2:
                return "View not found";
            case 3:
                return "Note not found";
            case 4:
                return "Invalid request";
            default:
                return "Error " + code;
        }
    }
}
