/*
 * Implements the JSON_SUM SQL function, which adds the numeric values found at a path and returns
 * a DOUBLE. When the first argument is already a JsonDocument, the path is normalized and passed
 * to sumPath, which expands each [x] wildcard by recursion; errors there are logged and give null.
 * Otherwise the arguments are turned into strings, collectValues loads the text through an XML
 * document rooted at /json and returns the texts of the addressed elements, and evaluate adds them
 * up.
 */
package GalviZa;

import java.sql.Types;
import java.util.Vector;

/**
 * Calculates the sum of the numeric values for the given path.
 */
public class JsonSumFunction extends SqlFunction {

    public JsonSumFunction() {
        super("JSON_SUM", Types.DOUBLE, 1, 2);
    }


    @Override
    public Object evaluate(EvaluationContext context, Object[] args) throws Exception {
        JsonDocument  jsonDoc = null;
        checkArguments(args);
        String[] values = new String[args.length];

        for (int i = 0; i < args.length; i++) {
            Object arg = args[i];
            // Only the first argument may be a parsed document. values[0] then stays null and only
            // the path in values[1] is used.
            if (i == 0 && arg instanceof JsonDocument) {
                jsonDoc = (JsonDocument) arg;
            } else {
                values[i] = converter.toStringValue(arg, null);
            }
        }

        if (jsonDoc != null) {
            String jsonPath = JsonPathUtil.normalize(values.length > 1 ? values[1] : null);
            try {
                return sumPath(jsonDoc, jsonPath);
            } catch (Exception e) {
                ValueSource  source = context.getSettings();
                if (source != null) {
                    ValueLookup  logger = source.getLookup();
                    if (logger != null) {
                        logger.log(3, LogCategories.FUNCTIONS, "{0}: {1}", "JSON_SUM", StringUtils.getErrorMessage(e) );
                    }
                }
                return null;
            }
        } else {
            Vector collected = collectValues(values);
            // result stays null unless at least one non-null value was seen, so no matches give
            // null rather than 0.
            Double result = null;
            double n = 0;
            for (Object value : collected) {
                if (value != null) {
                    String text = (String) value;
                    try {
                        n += StringUtils.toDouble(text, 0.0);
                    } catch (Exception e) {
                        throw ErrorFactory.create("Function", ErrorFactory.format("The value {0} is not a numeric.", new Object[] { text }), new Object[0]);
                    }
                    result = new Double(n);
                }
            }
            return result;
        }
    }

	public static Vector collectValues(String[] values) throws ConversionException {

		try {

			String xmlString = values[0];
			if (StringUtils.isNullOrEmpty(xmlString)) {
				return new Vector();
			}

			String xmlPath = "";
			if (values.length >= 2) {
				xmlPath = values[1];
			}

			boolean zeroBased = false;
			// A path that does not start with / uses zero-based positions, and one starting with /
			// uses one-based positions. The choice applies both to the document and to the pos
			// compared with the index spec.
			if (!xmlPath.startsWith("/")) {
				zeroBased = true;
			}

			if (xmlPath.startsWith("$")) {
				xmlPath = xmlPath.substring(1);
			}
			
			int idx = 0;
			StringBuffer xmlEvalStart = new StringBuffer();
			StringBuffer xmlEvalEnd = new StringBuffer();
			String indexSpec = "";
			xmlEvalStart.append("/json/");

			// get array bracket pos
			idx = xmlPath.indexOf("[");
			int endIdx = xmlPath.indexOf("]");
			// The text before [ becomes the element selector under /json/ and the text after ]
			// becomes the tail, with dots turned into slashes. For example, items[1..2].price
			// gives /json/items/, /price and the spec 1..2. Without both brackets the selector
			// stays /json/ and every element is taken.
			if (idx != -1 && endIdx != -1) {

				String nodePath = xmlPath.substring(0, idx).replace('.', '/');
				xmlEvalStart.append(nodePath);
				if (!nodePath.endsWith("/") && nodePath.length() > 0) {
					xmlEvalStart.append("/");
				}

				String endPath = xmlPath.substring(endIdx + 1).replace('.', '/');
				if (!endPath.startsWith("/") && endPath.length() > 0) {
					xmlEvalEnd.append("/");
				}
				xmlEvalEnd.append(endPath);
				indexSpec = xmlPath.substring(idx + 1, endIdx);
			}

			int start = -1;
			int end = -1;

			boolean includeAll = false;
			boolean isRange = false;
			try {
				if (indexSpec.length() > 0) {
					// a..b is a range, and an end that is missing or unparsable becomes -1,
					// meaning no upper bound. An x or an empty spec takes all elements, and
					// anything else matches a single position.
					idx = indexSpec.indexOf("..");
					if (idx > -1) {
						isRange = true;
						start = StringUtils.toInt(indexSpec.substring(0, idx), -1);
						end = StringUtils.toInt(indexSpec.substring(idx + 2), -1);
					} else if (indexSpec.equalsIgnoreCase("x")) {
						includeAll = true;
					} else {
						start = StringUtils.toInt(indexSpec, -1);
					}
				} else {
					includeAll = true;
				}

			} catch (ConversionException ne) {
				throw ErrorFactory.create("Function",
						ErrorFactory.format("Invalid path :{0}, {1}.", new Object[] { xmlPath, StringUtils.getErrorMessage(ne) }),
						new Object[0]);
			}

			XmlDocument xmlDoc = new XmlDocument(null, new Object());
			xmlDoc.setLenient(true);
			xmlDoc.load(xmlString);
			xmlDoc.setZeroBasedIndex(zeroBased);
			Vector vals = new Vector();
			
			XmlNode elementsList = xmlDoc
					.select(xmlEvalStart.toString());

			if (elementsList != null) {
				int count = elementsList.getCount();
				for (int i = 0; i < count; i++) {

					// pos is counted in the numbering chosen above. With the range 1..2 and
					// zero-based positions, the second and third elements are taken.
					int pos = zeroBased ? i : i + 1;

					boolean toRun = false;
					if (isRange) {
						if (pos >= start && (pos <= end || end == -1)) {
							toRun = true;
						}
					} else if (includeAll) {
						toRun = true;
					} else if (pos == start) {
						toRun = true;
					}

					if (toRun) {
						String value = null;
						XmlNode node = xmlDoc.select(
								xmlEvalStart.toString() + "[" + pos + "]"
										+ xmlEvalEnd.toString());
						if (node != null) {
							value = node.getText();
						}
						// A node that is not found still adds null, which evaluate skips.
						vals.add(value);
					}
				}
			}
	        return vals;
		} catch (Exception e) {
			throw ErrorFactory.create("Function", StringUtils.getErrorMessage(e), new Object[0]);
		}
	}

    private static double sumPath(JsonDocument jsonDoc, String jsonPath) throws Exception {

        if (!jsonPath.contains("[x]")) {

            if (!jsonDoc.hasPath(jsonPath)) {
                return 0;
            }

            jsonDoc.selectPath(jsonPath);
            String value = jsonDoc.getValue();
            return StringUtils.toDouble(value, 0.0);

        } else {
            double n = 0;
            int jsonPathLen = jsonPath.length();
            // Only the first [x] is replaced here, and the recursive call expands any others in
            // the suffix. For example, a[x].b[x] sums a[i].b[j] over every i and j, counting from
            // zero.
            int arrayEl = jsonPath.indexOf("[x]");
            String prefix = jsonPath.substring(0, arrayEl);
            String suffix = jsonPath.substring(arrayEl + "[x]".length(), jsonPathLen);

            jsonDoc.selectPath(prefix);
            // The count is read after selecting the prefix, so it counts the items at that path.
            int count = jsonDoc.getCount();
            for (int i = 0; i < count; i++) {
                StringBuilder builder = new StringBuilder();
                builder.append(prefix);
                builder.append("[");
                builder.append(i);
                builder.append("]");
                builder.append(suffix);
                n += sumPath(jsonDoc, builder.toString());
            }
            return n;
        }
    }
}
