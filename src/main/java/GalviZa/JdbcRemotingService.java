package GalviZa;

public class JdbcRemotingService extends RemotingServiceBase {

	@Override
	public void initialize() throws Exception {
		int[] tmp = new int[1];
		NotesEnvironment.check(14,
				this.getClass(), config, tmp);
		String notesPath = NotesEnvironment.getPath();
		String instId = InstanceIds.fromPath(notesPath);
		if (tmp[0] > 0)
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

	@Override
	protected RemotingHandler createHandler() {
		return new JdbcRemotingHandler();
	}
}
