/*
 * Builds the formula once into nested predicates by recursive descent (OR over AND over NOT over
 * comparisons), and matches then tests each document of the data file against them. Unlike the
 * server, it reads only the forms listed below, and any other @ function makes the constructor
 * throw IllegalArgumentException.
 */
package GalviZa;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Stand-in for the Domino server's formula engine, part of DominoStubServer: parses the selection
 * formulas the driver sends (comparisons, AND/OR/NOT, IN ('view'), @all, @fl('...') with @IsNull,
 * @IsAvailable, @Elements, @Text, @DocumentUniqueID) and tests them on a document of its data file.
 */
class StubFormula {
    private static final Pattern TOKEN = Pattern.compile("\\s*('(?:[^']|'')*'|\\?\\w+|-?[@\\w.$]+|<=|>=|[=<>(),])");
    private final List<String> tokens = new ArrayList<>();
    private final Map<String, Object> parameters;
    private final Element database;
    private final Predicate<Element> test;
    private int pos;

    /** Throws IllegalArgumentException, with the server's error text, for a formula it cannot read. */
    StubFormula(String formula, Map<String, Object> parameters, Element database) {
        this.parameters = parameters;
        this.database = database;
        Matcher m = TOKEN.matcher(formula);
        int end = 0;
        while (m.find() && m.start() == end) {
            tokens.add(m.group(1));
            end = m.end();
        }
        if (!formula.substring(end).isBlank())
            throw new IllegalArgumentException("Unexpected text: " + formula.substring(end).trim());
        test = tokens.isEmpty() ? d -> true : or();
        if (pos < tokens.size())
            throw new IllegalArgumentException("Unexpected token: " + tokens.get(pos));
    }

    boolean matches(Element document) {
        return test.test(document);
    }

    private Predicate<Element> or() {
        Predicate<Element> p = and();
        while (accept("OR"))
            p = p.or(and());
        return p;
    }

    private Predicate<Element> and() {
        Predicate<Element> p = unary();
        while (accept("AND"))
            p = p.and(unary());
        return p;
    }

    private Predicate<Element> unary() {
        return accept("NOT") ? unary().negate() : primary();
    }

    private Predicate<Element> primary() {
        if (accept("(")) {
            Predicate<Element> p = or();
            expect(")");
            return p;
        }
        if (accept("@all"))
            return d -> true;
        if (accept("IN")) {
            List<Object> views = value();
            // A document counts as in a view only through the view's form attribute in the data
            // file, which inView checks: an empty form takes every document. The server instead
            // selects a view's documents by that view's selection formula.
            return d -> views.stream().anyMatch(v -> inView(d, (String) v));
        }
        Function<Element, List<Object>> left = operand();
        String op = next().toLowerCase(Locale.ROOT);
        if (!op.matches("=|<|<=|>|>=|in"))
            throw new IllegalArgumentException("Unexpected operator: " + op);
        List<Object> right = value();
        return d -> left.apply(d).stream().anyMatch(a -> right.stream().anyMatch(b -> holds(compare(a, b), op)));
    }

    private Function<Element, List<Object>> operand() {
        String t = next();
        if (t.startsWith("'"))
            return field(unquote(t));
        if (t.equalsIgnoreCase("@Yes"))
            return d -> List.of(1.0);
        if (t.equalsIgnoreCase("@fl")) {
            expect("(");
            String f = unquote(next());
            expect(")");
            return function(f);
        }
        return field(t);
    }

    private Function<Element, List<Object>> function(String f) {
        Matcher m = Pattern.compile("\\s*(@\\w+)\\s*\\((.*)\\)\\s*").matcher(f);
        String name = f.trim();
        if (!m.matches())
            return name.matches("[\\w.$]+") || name.equalsIgnoreCase("@DocumentUniqueID") ? field(name) : unsupported(f);
        String arg = m.group(2).trim();
        Function<Element, List<Object>> inner = function(arg);
        switch (m.group(1).toLowerCase(Locale.ROOT)) {
            case "@isnull":
                return d -> List.of(inner.apply(d).stream().allMatch(""::equals) ? 1.0 : 0.0);
            case "@isavailable":
                return d -> List.of(item(d, arg) != null ? 1.0 : 0.0);
            case "@elements":
                return d -> List.of((double) inner.apply(d).size());
            case "@text":
                return d -> new ArrayList<Object>(inner.apply(d).stream().map(StubFormula::text).toList());
            default:
                return unsupported(f);
        }
    }

    private static Function<Element, List<Object>> unsupported(String f) {
        throw new IllegalArgumentException("Unsupported formula: " + f);
    }

    private Function<Element, List<Object>> field(String name) {
        if (name.equalsIgnoreCase("@DocumentUniqueID"))
            return d -> List.of(d.getAttribute("unid"));
        return d -> {
            List<Object> values = new ArrayList<>();
            Element item = item(d, name);
            NodeList nodes = item == null ? null : item.getElementsByTagName("*");
            for (int i = 0; nodes != null && i < nodes.getLength(); i++)
                values.add(nodes.item(i).getNodeName().equals("number")
                        ? (Object) Double.valueOf(nodes.item(i).getTextContent()) : nodes.item(i).getTextContent());
            return values;
        };
    }

    private List<Object> value() {
        String t = next();
        if (t.equals("(")) {
            List<Object> list = new ArrayList<>();
            do
                list.addAll(value());
            while (accept(","));
            expect(")");
            return list;
        }
        if (t.startsWith("'"))
            return List.of(unquote(t));
        if (t.startsWith("?") && parameters.containsKey(t.substring(1)))
            return List.of(parameters.get(t.substring(1)));
        if (t.equalsIgnoreCase("@dt")) {
            expect("(");
            String time = unquote(next());
            expect(")");
            // The @dt argument stays as its text, and compare orders it character by character,
            // whereas the server compares date-time values.
            return List.of(time);
        }
        try {
            return List.of(Double.valueOf(t));
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("Unexpected value: " + t);
        }
    }

    /** The document's item of that name (ignoring case), or null. */
    static Element item(Element document, String name) {
        NodeList items = document.getElementsByTagName("item");
        for (int i = 0; i < items.getLength(); i++)
            if (((Element) items.item(i)).getAttribute("name").equalsIgnoreCase(name))
                return (Element) items.item(i);
        return null;
    }

    private boolean inView(Element document, String view) {
        NodeList views = database.getElementsByTagName("view");
        for (int i = 0; i < views.getLength(); i++) {
            Element v = (Element) views.item(i);
            if (v.getAttribute("name").equalsIgnoreCase(view))
                return v.getAttribute("form").isEmpty() || v.getAttribute("form").equals(document.getAttribute("form"));
        }
        return false;
    }

    private static int compare(Object a, Object b) {
        return a instanceof Double && b instanceof Double ? Double.compare((Double) a, (Double) b) : text(a).compareTo(text(b));
    }

    private static boolean holds(int c, String op) {
        return op.equals("<") ? c < 0 : op.equals("<=") ? c <= 0 : op.equals(">") ? c > 0 : op.equals(">=") ? c >= 0 : c == 0;
    }

    private static String text(Object value) {
        return value instanceof Double ? StringUtils.formatDouble((Double) value) : value.toString();
    }

    private static String unquote(String token) {
        if (!token.startsWith("'"))
            throw new IllegalArgumentException("Expected a text constant: " + token);
        return token.substring(1, token.length() - 1).replace("''", "'");
    }

    private boolean accept(String token) {
        if (pos < tokens.size() && tokens.get(pos).equalsIgnoreCase(token)) {
            pos++;
            return true;
        }
        return false;
    }

    private void expect(String token) {
        if (!accept(token))
            throw new IllegalArgumentException("Expected " + token + " at " + (pos < tokens.size() ? tokens.get(pos) : "end"));
    }

    private String next() {
        if (pos >= tokens.size())
            throw new IllegalArgumentException("Unexpected end of formula");
        return tokens.get(pos++);
    }
}
