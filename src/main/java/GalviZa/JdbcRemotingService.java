/*
 * Remoting daemon whose handlers come from createHandler. initialize marks the service active when
 * the environment check reports a registration. Otherwise it registers an instance id derived from
 * the environment path, provided that path is set.
 */
package GalviZa;

public class JdbcRemotingService extends RemotingServiceBase {

	@Override
	public void initialize() throws Exception {
		int[] registered = new int[1];
		NotesEnvironment.check(14,
				this.getClass(), config, registered);
		String notesPath = NotesEnvironment.getPath();
		String instId = InstanceIds.fromPath(notesPath);
		if (registered[0] > 0)
			active = true;
		else if (notesPath != null && notesPath.length() > 0)
			registerInstance(instId,
					"Acme JDBC Driver For Domino 2023");
	}

	@Override
	protected String getDisplayName() {
		return productName + " Remoting JDBC";
	}

	@Override
	public String getDescription() {
		return "Acme JDBC remoting daemon";
	}

	/** The daemon: runs until it is stopped (Ctrl-C). */
	public static void main(String[] args) throws Exception {
		JdbcRemotingService service = new JdbcRemotingService();
		// The hook calls stop when the JVM shuts down.
		Runtime.getRuntime().addShutdownHook(new Thread(service::stop));
		service.run();
	}

	@Override
	protected RemotingHandler createHandler() {
		return new JdbcRemotingHandler();
	}
}
