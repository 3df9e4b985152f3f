package sun.comm.cli.server.servlet;

/**
 * Base for the remove tasks; subclasses do the removal after this sets up the task.
 */
public class RemoveTask extends Task {
	public RemoveTask() {
	}

	public void doTask(TaskData td) throws Exception {
		// Only the common task setup runs here. The removal itself is left to subclasses.
		super.doTask(td);
	}
}
