/*
 * Static helpers that build the text a replication is recorded under: a pipe-joined id, the query
 * plus its clauses, and a Base64 form of that text.
 */
package GalviZa;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/** The names and ids a replication is recorded under. */
final class ReplicationNames {

    private ReplicationNames() {
    }

    /** "replicateId|source|destination". */
    static String buildId(String replicateId, String source, String destination) {
        // For example, replicate id r1 with source a and destination b gives "r1|a|b".
        return replicateId + "|" + source + "|" + destination;
    }

    static String getSource(DbSession session) {
        return session.source;
    }

    static String getDestination(DbSession session) {
        return session.destination;
    }

    static String getReplicateId(QueryContext context) {
        return context.replicateId;
    }

    /** The query text followed by each clause, space separated. */
    static String serialize(QueryContext context) {
        // SQL "SELECT x" with clauses A and B gives "SELECT x A B"; with no clauses, the SQL
        // alone.
        StringBuilder text = new StringBuilder(context.sql);
        for (String clause : context.clauses) {
            text.append(' ').append(clause);
        }
        return text.toString();
    }

    static String encode(String text) {
        // The text is turned into UTF-8 bytes first, then into standard Base64 with padding.
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }
}
