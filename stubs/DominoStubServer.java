/*
 * Each request to serve is handled on its own: serve drops the five-byte prefix of the body (a
 * flag byte, then a big-endian length), picks the handler from the path after /rpc/, and collects
 * the framed replies in a buffer that is sent with status 200 once the handler returns. An unknown
 * method gets 404, and any exception gets 500 with the message text as the body. The data file is
 * read and parsed again on every call, so edits to it apply to the next request. A missing
 * database is answered with status 1 and a missing view with status 2. An empty attachment still
 * yields one empty chunk.
 */
package GalviZa;

import com.google.protobuf.ByteString;
import com.google.protobuf.Message;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Stand-in for the Domino server, which cannot be had: answers the driver's RPC calls
 * (SearchWithView, SearchAttachments, BulkReadAttachmentStream, ReadDesign) on a loopback port
 * chosen at start, from the data file {Database}.xml in its folder: views (form, columns),
 * documents (items, attachments). Replies are length-prefixed DominoProto messages.
 * By hand: java GalviZa.DominoStubServer folder [port] prints the URL for the Server setting.
 */
public class DominoStubServer implements AutoCloseable {
    private final HttpServer server;
    private final Path folder;

    private DominoStubServer(Path folder, int port) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/rpc/", this::serve);
        server.start();
    }

    /** Serves the data files of folder on port (0: a free one). */
    static DominoStubServer start(Path folder, int port) throws IOException {
        return new DominoStubServer(folder, port);
    }

    String url() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort();
    }

    @Override
    public void close() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        System.out.println(start(Path.of(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 0).url());
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            byte[] body = exchange.getRequestBody().readAllBytes();
            byte[] message = Arrays.copyOfRange(body, 5, 5 + ByteBuffer.wrap(body, 1, 4).getInt());
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            switch (exchange.getRequestURI().getPath().substring("/rpc/".length())) {
                case "SearchWithView":
                    search(DominoProto.SearchRequest.parseFrom(message), false, out);
                    break;
                case "SearchAttachments":
                    search(DominoProto.SearchRequest.parseFrom(message), true, out);
                    break;
                case "BulkReadAttachmentStream":
                    download(DominoProto.ReadAttachmentRequest.parseFrom(message), out);
                    break;
                case "ReadDesign":
                    DominoProto.DesignRequest request = DominoProto.DesignRequest.parseFrom(message);
                    Path file = folder.resolve(request.getDatabase() + ".xml");
                    frame(out, Files.exists(file) ? DominoProto.DesignResponse.newBuilder().setDxl(ByteString.copyFrom(Files.readAllBytes(file))).build()
                            : DominoProto.DesignResponse.newBuilder().setStatus(status(1)).build());
                    break;
                default:
                    exchange.sendResponseHeaders(404, -1);
                    return;
            }
            exchange.sendResponseHeaders(200, out.size());
            exchange.getResponseBody().write(out.toByteArray());
        } catch (Exception e) {
            byte[] text = String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(500, text.length);
            exchange.getResponseBody().write(text);
        } finally {
            exchange.close();
        }
    }

    /** Replies: query result, columns, one rows message per row after Offset (at most Count), status. */
    private void search(DominoProto.SearchRequest request, boolean attachments, ByteArrayOutputStream out) throws Exception {
        Element database = load(request.getDatabase());
        Element view = database == null || attachments ? null : find(database, "view", "name", request.getViewName());
        if (database == null || !attachments && view == null) {
            frame(out, DominoProto.SearchResponse.newBuilder().setStatus(status(database == null ? 1 : 2)).build());
            return;
        }
        List<String> names = attachments ? List.of("FileName", "Size", "@modified") : new ArrayList<>();
        for (Element column : elements(view, "column"))
            names.add(column.getAttribute("itemname"));
        Map<String, Object> parameters = new HashMap<>();
        for (DominoProto.Parameter p : request.getQuery().getParameters().getParameterList())
            parameters.put(p.getName(), p.hasNumber() ? (Object) p.getNumber() : p.hasTime() ? p.getTime() : p.getText());
        StubFormula formula;
        try {
            formula = new StubFormula(request.getQuery().getQuery(), parameters, database);
        } catch (IllegalArgumentException e) {
            frame(out, DominoProto.SearchResponse.newBuilder().setQueryResult(DominoProto.QueryResult.newBuilder().setError(e.getMessage())).build());
            return;
        }
        frame(out, DominoProto.SearchResponse.newBuilder().setQueryResult(DominoProto.QueryResult.getDefaultInstance()).build());
        DominoProto.ColumnList.Builder columns = DominoProto.ColumnList.newBuilder();
        for (int i = 0; i < names.size(); i++)
            columns.addColumn(DominoProto.Column.newBuilder().setName(names.get(i)).setIndex(i));
        frame(out, DominoProto.SearchResponse.newBuilder().setColumns(columns).build());
        int skip = request.getOffset(), left = request.getCount() == 0 ? Integer.MAX_VALUE : request.getCount();
        String form = view == null ? "" : view.getAttribute("form");
        for (Element document : elements(database, "document")) {
            if (!form.isEmpty() && !form.equals(document.getAttribute("form")) || !formula.matches(document))
                continue;
            List<DominoProto.RowData> rows = new ArrayList<>();
            if (attachments) {
                for (Element file : elements(document, "attachment"))
                    rows.add(DominoProto.RowData.newBuilder().setUnid(document.getAttribute("unid"))
                            .addValue(value(0, "text", file.getAttribute("name")))
                            .addValue(value(1, "number", String.valueOf(decode(file).length)))
                            .addValue(value(2, "datetime", file.getAttribute("modified"))).build());
            } else {
                DominoProto.RowData.Builder row = DominoProto.RowData.newBuilder().setUnid(document.getAttribute("unid"));
                for (int i = 0; i < names.size(); i++) {
                    Element item = StubFormula.item(document, names.get(i));
                    if (item == null)
                        continue;
                    DominoProto.ColumnValue.Builder value = DominoProto.ColumnValue.newBuilder().setColumnIndex(i);
                    for (Element v : elements(item, "*"))
                        value.mergeFrom(value(i, v.getTagName(), v.getTextContent()));
                    row.addValue(value);
                }
                rows.add(row.build());
            }
            for (DominoProto.RowData row : rows)
                if (skip > 0)
                    skip--;
                else if (left-- > 0)
                    frame(out, DominoProto.SearchResponse.newBuilder().setRows(row).build());
        }
        frame(out, DominoProto.SearchResponse.newBuilder().setStatus(status(0)).build());
    }

    /** One chunk per 16 KB of the attachment; none when the note or file is missing. */
    private void download(DominoProto.ReadAttachmentRequest request, ByteArrayOutputStream out) throws Exception {
        Element database = load(request.getDatabase());
        if (database == null) {
            frame(out, DominoProto.AttachmentChunk.newBuilder().setStatus(status(1)).build());
            return;
        }
        Element document = find(database, "document", "unid", request.getNote().getUnid());
        Element file = document == null ? null : find(document, "attachment", "name", request.getFileName());
        if (file == null)
            return;
        byte[] data = decode(file);
        int at = 0;
        do {
            int n = Math.min(16384, data.length - at);
            frame(out, DominoProto.AttachmentChunk.newBuilder().setData(ByteString.copyFrom(data, at, n)).build());
            at += n;
        } while (at < data.length);
    }

    private static DominoProto.ColumnValue value(int index, String kind, String text) {
        DominoProto.ColumnValue.Builder value = DominoProto.ColumnValue.newBuilder().setColumnIndex(index);
        if (kind.equals("number"))
            value.setNumberValues(DominoProto.NumberList.newBuilder().addValues(Double.parseDouble(text)));
        else if (kind.equals("datetime"))
            value.setTimeValues(DominoProto.TextList.newBuilder().addValues(text));
        else
            value.setTextValues(DominoProto.TextList.newBuilder().addValues(text));
        return value.build();
    }

    private static DominoProto.Status status(int code) {
        return DominoProto.Status.newBuilder().setCode(code).build();
    }

    private static byte[] decode(Element file) {
        return Base64.getMimeDecoder().decode(file.getTextContent());
    }

    private static void frame(ByteArrayOutputStream out, Message message) {
        byte[] bytes = message.toByteArray();
        out.writeBytes(ByteBuffer.allocate(5 + bytes.length).put((byte) 0).putInt(bytes.length).put(bytes).array());
    }

    /** The database element of the data file, or null when there is none. */
    private Element load(String database) throws Exception {
        Path file = folder.resolve(database + ".xml");
        return Files.exists(file) ? DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file.toFile()).getDocumentElement() : null;
    }

    private static Element find(Element parent, String tag, String attribute, String value) {
        for (Element e : elements(parent, tag))
            if (e.getAttribute(attribute).equalsIgnoreCase(value))
                return e;
        return null;
    }

    private static List<Element> elements(Element parent, String tag) {
        List<Element> list = new ArrayList<>();
        NodeList nodes = parent == null ? null : parent.getElementsByTagName(tag);
        for (int i = 0; nodes != null && i < nodes.getLength(); i++)
            list.add((Element) nodes.item(i));
        return list;
    }
}
