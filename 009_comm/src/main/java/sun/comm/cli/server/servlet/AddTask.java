package sun.comm.cli.server.servlet;

import java.util.Map;

/**
* This is class for add task handling.
*/

public class AddTask extends Task
{
  public AddTask()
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
    super.doTask(td);
  }

  /**
   * Default add hook: returns a new empty string and changes nothing. doTask here only runs the
   * base Task handling.
   */
  protected String add(TaskData td, Map additionalAttributes, Map servicesAndAttributes)
    throws Exception
  {
    return new String();
  }

}
