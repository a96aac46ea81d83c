package GalviZa;

/** A replication session: the source and destination it copies between. */
class DbSession {
    final String source;
    final String destination;

    DbSession(String source, String destination) {
        this.source = source;
        this.destination = destination;
    }
}
