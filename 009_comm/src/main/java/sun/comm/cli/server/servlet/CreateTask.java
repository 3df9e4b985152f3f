package sun.comm.cli.server.servlet;

import java.util.Map;

/**
* This is class for create task handling.
*/

public class CreateTask extends Task
{
  public CreateTask()
  {
  }

  /**
   * This is method for task handling.
   *
   * @param td Task data.
   *
   * @exception Exception On error occurred during task hadling.
   */
  public void doTask(TaskData td)
    throws Exception
  {
    // All task handling is left to Task.doTask; this class adds no steps of its own.
    super.doTask(td);
  }

  protected String create(TaskData td, Map additionalAttributes, Map servicesAndAttributes)
    throws Exception
  {
    return new String();
  }

}
