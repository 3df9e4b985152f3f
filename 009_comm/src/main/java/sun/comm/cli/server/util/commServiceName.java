/*
 * Splits a "service object" string on runs of whitespace into a service name and an object type;
 * null, or any count of parts other than two, leaves both null.
 */
package sun.comm.cli.server.util;

public class commServiceName {
  private String _serviceName = null;
  private String _objectType = null;

  commServiceName(String theServiceName) {
    setService(theServiceName);
  }

  public String getServiceName() {

    return _serviceName;
  }

  public String getObject() {

    return _objectType;
  }

  private void setService(String theService) {
    String[] aServiceSplit = null;

    if (theService == null) {
      return;
    }

    aServiceSplit = theService.split("\\s+");
    if (aServiceSplit.length == 2) {
      _serviceName = aServiceSplit[0];
      _objectType = aServiceSplit[1];
    }
  }
}
