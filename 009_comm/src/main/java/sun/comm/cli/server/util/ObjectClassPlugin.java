package sun.comm.cli.server.util;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/*
  This class generates the value for the objectclass attribute
  when BasicPageGen is creating an ldapentry object
*/

public class ObjectClassPlugin {
    public ObjectClassPlugin () {
    }

    /*
      The default return value from this method is an set with 1 value
      (volperson).  The reason why you would customize this method is
      if you would like to add custom objectclasses to your
      ldap entries that are created through the AddUser and ModifyUser
      operations of CLI
    */
    public Set getObjectClasses(Map theAttributeMap) {

        // The attribute map is ignored. A new mutable set is returned on each call, so callers may
        // add classes to it.
        Set aOcValueSet = new HashSet();
        aOcValueSet.add("volperson");
        return aOcValueSet;
    }
}
