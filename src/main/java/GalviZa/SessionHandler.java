package GalviZa;

/**
 * <p>
 *  Provides an interface for session handlers, which
 *  execute operations on a specific session.
 * </p>
 */
@SuppressWarnings("RedundantThrows")
interface SessionHandler
{
	// ================================================
	// Custom methods
	// ================================================

	/**
	 * <p>
	 *  Activates or deactivates the current session handler.
	 * </p>
	 *
	 * @param active true to activate the session,
	 *               false to deactivate.
	 *
	 * @throws Exception The session could not be activated.
	 */
	void setActive(boolean active)
	 throws Exception;

	/**
	 * <p>
	 *  Returns a value that indicates whether the session
	 *  handler is active.
	 * </p>
	 *
	 * @return true if the session is active.
	 *
	 * @throws Exception The status could not be obtained.
	 */
	boolean isActive()
	 throws Exception;

	/**
	 * <p>
	 *  Processes an instruction.
	 * </p>
	 *
	 * @param instruction The instruction to be executed.
	 *
	 * @return The result of the execution of the instruction.
	 *
	 * @throws Exception An error ocurred while processing the instruction.
	 */
	String process(String instruction)
	 throws Exception;

	/**
	 * <p>
	 *  Returns a value that indicates whether this session
	 *  handler can process the specified request.
	 * </p>
	 *
	 * @param request The current session request.
	 *
	 * @return true if the request can be processed; otherwise false.
	 *
	 */
	boolean accepts(SessionRequest request);
}
