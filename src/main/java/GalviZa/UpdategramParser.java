/*
 * Parses updategram XML with namespace awareness and turns each sync element into a SyncBlock of
 * QueryBuilders. findSyncs pairs each before with the after that follows it. addPair makes one
 * builder per row position, and addValues copies a row's plain attributes into the before or after
 * conditions.
 */
package GalviZa;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads an updategram: each sync element becomes a SyncBlock; in it, the k-th element of a before
 * and the k-th of the after that follows it are one statement on the table the element names.
 */
class UpdategramParser {
    private static final String NAMESPACE = "urn:schemas-microsoft-com:xml-updategram";
    private final String xml;

    UpdategramParser(String xml) {
        this.xml = xml;
    }

    public SyncBlock[] parse() throws Exception {
        XmlParser parser = new XmlParser(null, null);
        parser.setNamespaceAware(true);
        parser.parse(xml);
        List<SyncBlock> blocks = new ArrayList<>();
        findSyncs(parser.root, blocks);
        return blocks.toArray(new SyncBlock[0]);
    }

    private static void findSyncs(XmlNode node, List<SyncBlock> blocks) {
        // A sync element's subtree is not searched further, so a sync nested inside another sync
        // is not found on its own.
        if (isUpdategram(node, "sync")) {
            SyncBlock block = new SyncBlock();
            XmlNode before = null;
            for (Object child : node.getChildren()) {
                XmlNode part = (XmlNode) child;
                if (isUpdategram(part, "before")) {
                    // Two befores in a row leave the first without an after: before B1, before B2,
                    // after A gives (B1, none) and then (B2, A).
                    if (before != null) {
                        addPair(block, before, null);
                    }
                    before = part;
                } else if (isUpdategram(part, "after")) {
                    // An after that has no before ahead of it is paired with null, giving builders
                    // with only after conditions.
                    addPair(block, before, part);
                    before = null;
                }
            }
            // A before still open at the end of the sync also makes its builders.
            if (before != null) {
                addPair(block, before, null);
            }
            blocks.add(block);
            return;
        }
        for (Object child : node.getChildren()) {
            findSyncs((XmlNode) child, blocks);
        }
    }

    private static boolean isUpdategram(XmlNode node, String name) {
        return name.equals(node.getLocalName()) && NAMESPACE.equals(node.getNamespace());
    }

    private static void addPair(SyncBlock block, XmlNode before, XmlNode after) {
        // The longer side sets the count: a before with 2 rows and an after with 3 gives 3
        // builders, and the third has only after conditions.
        int count = Math.max(before == null ? 0 : before.getCount(), after == null ? 0 : after.getCount());
        for (int k = 0; k < count; k++) {
            // The table name comes from the before's k-th element when it has one, else from the
            // after's.
            XmlNode row = (XmlNode) (before != null && k < before.getCount() ? before : after).getChildren().get(k);
            QueryBuilder builder = new QueryBuilder();
            builder.alias = builder.tableName = row.getLocalName();
            if (before != null && k < before.getCount()) {
                addValues((XmlNode) before.getChildren().get(k), builder.beforeConditions);
            }
            if (after != null && k < after.getCount()) {
                addValues((XmlNode) after.getChildren().get(k), builder.afterConditions);
            }
            block.add(builder);
        }
    }

    private static void addValues(XmlNode row, List<ColumnValue> values) {
        for (Object a : row.attributes) {
            XmlAttribute attribute = (XmlAttribute) a;
            // Prefixed attributes and the xmlns declaration are skipped, and every value kept is
            // typed varchar.
            if (attribute.getName().indexOf(':') < 0 && !attribute.getName().equals("xmlns")) {
                values.add(new ColumnValue(attribute.getName(), attribute.getValue(), "varchar"));
            }
        }
    }
}
