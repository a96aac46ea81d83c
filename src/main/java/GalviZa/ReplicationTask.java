package GalviZa;

/** One replication: a query and the id it replicates under. */
class ReplicationTask extends QueryContext {

    ReplicationTask(String sql, String replicateId) {
        super(sql, replicateId);
    }
}
