/*
 * Builds one XML OPERATION record per provisioning action and appends it to a log through a
 * SmartLogWriter. One shared instance from getXMLGenerator collects the operation's details
 * through the setters. writeOperation then nests ACTOR, TARGET, an optional CONTEXT and an
 * optional MODIFICATION element with _genElem, escaping text with _escape. It writes the record
 * and clears the per-operation fields. Setter and write calls from two operations interleaved on
 * the shared instance would mix their fields into one record.
 */
package sun.comm.cli.server.util;

import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import netscape.ldap.LDAPAttribute;
import netscape.ldap.LDAPModification;

/**
 * A simple XMLGenerator for logging operations in an XML format.
 */
public class XMLGenerator
{
    /**
     * Per-operation state filled by the setters and read by writeOperation.
     */
    private String actorRole = null;
    private String actorDN = null;
    private ResourceSet resource = null;
    /**
     * Stays null if the log file cannot be created; printLine in writeOperation then throws a
     * NullPointerException, which its catch block reports through Debug.trace, so no record is
     * written.
     */
    private SmartLogWriter writer = null;
    private String opType = null;
    private String targetType = null;
    private String contextType = null;
    private String targetDN = null;
    private String contextDN = null;
    private Vector modAttr = null;
    private String modRoleAction = null;
    private String[] modRoleTypes = null;
    private Map modServAttr = null;
    /**
     * The single instance handed to every caller of getXMLGenerator.
     */
    private static XMLGenerator theXMLGen = null;
    private static Vector ignoreAttrList = new Vector();
    private static Vector ignoreObjClassList = new Vector();

    private XMLGenerator(ResourceSet res)
    {
        resource = res;

        // Both the log file name and its maximum size come from the provisionlog section of the
        // resource set.
        String logFilename = resource.getString("provisionlog", "filename");
        String logMax = resource.getString("provisionlog", "maxsize");
        try
        {
            writer = new SmartLogWriter(logFilename, logMax);
        }
        catch (Exception e)
        {
            Debug.trace(Debug.UTIL, "XMLGenerator:Error in creating log file:"+e.getMessage());
        }

    }

    private void removeISAttributes(Vector aVec)
    {
    }

    /**
     * returns a single instance of the XMLGenerator
     */
    public static XMLGenerator getXMLGenerator(ResourceSet resource)
    {
        // Only the first call's resource set is used; later calls return the existing instance and
        // ignore their argument.
        if (theXMLGen != null)
            return theXMLGen;

        theXMLGen = new XMLGenerator(resource);
        return theXMLGen;
    }

    /**
     * Set the Target DN for the current operation
     * This can be optional and hence will be operation specific.
     */
    public void setTarget(String targetDN)
    {
        this.targetDN = targetDN;
    }

    /**
     * Set the context of this operation
     * This can be optional and be operation specific.
     */
    public void setContext(String contextType, String contextDN)
    {
        this.contextType = contextType;
        this.contextDN = contextDN;
    }

    /**
     * set the operation type.
     */
    public void setOpType (String opType)
    {
        this.opType = opType;
    }

    /**
     * set the target type of this operation.
     */
    public void setTargetType(String ttype)
    {
        this.targetType = ttype;
    }


    /**
     * set the role and DN of the actor performing this operation.
     */
    public void setActor(String actorRole, String actorDN)
    {
        this.actorRole = actorRole;
        this.actorDN = actorDN;
    }


    /**
     * The modifications on user entry can be performed
     * using this method
     */
    public void setModAttributes(Vector modAttr)
    {
        this.modAttr = modAttr;
    }

    /**
     * set the modification on roles associated with the entry.
     */
    public void setModRoles(String roleAction, String[] roleTypes)
    {
        this.modRoleAction = roleAction;
        this.modRoleTypes = roleTypes;
    }

    /**
     * The modification on services of the user entry can be
     * performed using this.
     * The map holds, for each service name, a Vector of
     * LDAPModification objects.
     */
    public void setModService(Map modServAttr)
    {
        this.modServAttr = modServAttr;
    }

    /**
     * Wraps contents between an open and a close tag, ending with a newline; a non-empty attribute
     * string follows the element name after one space. When simpleElem is false a newline also
     * follows the open tag. For example, DN with contents x and simpleElem true gives the DN open
     * tag, x, the close tag and a newline. Null contents give only the two tags, with no newline
     * between them.
     */
    private StringBuffer _genElem (String elemName, String attribStr, StringBuffer contents, boolean simpleElem)
    {
        StringBuffer buf = new StringBuffer();
        attribStr = (attribStr.length() > 0) ? (" " + attribStr) : "";
        buf.append("<"+ elemName + attribStr + ">");
        String reset = (simpleElem == true) ? "" : "\n";
        if (contents != null)
        {
            buf.append(reset);
            buf.append(contents);
        }
        buf.append("</"+ elemName + ">\n");
        return buf;
    }

    private StringBuffer _genElem(String elemName, String attribStr, StringBuffer contents)
    {
        return _genElem(elemName, attribStr, contents, false);
    }

    /**
     * Replaces ampersand, less-than, greater-than, double quote and single quote with entity
     * references, so values can sit in element text and quoted attributes. For example, a
     * less-than sign becomes &lt;. A null value gives null, which string concatenation later
     * renders as the text null.
     */
    private static String _escape(String value)
    {
        if (value == null)
            return null;
        StringBuffer buf = new StringBuffer(value.length());
        for (int i = 0; i < value.length(); i++)
        {
            char c = value.charAt(i);
            switch (c)
            {
                case '&': buf.append("&amp;"); break;
                case '<': buf.append("&lt;"); break;
                case '>': buf.append("&gt;"); break;
                case '"': buf.append("&quot;"); break;
                case '\'': buf.append("&apos;"); break;
                default: buf.append(c);
            }
        }
        return buf.toString();
    }

    /**
     * Maps the LDAPModification operation constant to the action text of ATTRIBUTE and SERVICE
     * elements; any other constant gives null.
     */
    private String _getOp(int OP)
    {
        switch (OP)
        {
            case LDAPModification.ADD: return "add";
            case LDAPModification.DELETE: return "delete";
            case LDAPModification.REPLACE: return "replace";
        }

        return null;
    }

    /**
     * Write out the current operations into the log file.
     */
    public void writeOperation()
    {
        StringBuffer opBuf = new StringBuffer();

        // A null actorDN escapes to null and new StringBuffer(null) throws, so setActor must run
        // before writeOperation.
        StringBuffer actorDNBuf = new StringBuffer(_escape(this.actorDN));

        // append adds to and returns the buffer it is called on, so the ROLE buffer grows to hold
        // the COMPONENT element before ACTOR wraps both.
        StringBuffer actorBuf = _genElem("ACTOR", "",
                        _genElem("ROLE", "rtype=\"" + _escape(this.actorRole) + "\"", null).append(
                        _genElem("COMPONENT", "", _genElem("DN", "", actorDNBuf, true))));
        // A null target DN gives an empty DN element rather than an exception.
        StringBuffer targetDNBuf = new StringBuffer(targetDN == null ? "" : _escape(targetDN));
        StringBuffer targetBuf = _genElem("TARGET", "ttype=\"" + _escape(this.targetType) + "\"",
                        _genElem("COMPONENT", "", _genElem("DN", "", targetDNBuf, true)));

        // CONTEXT appears only when a context DN was set; otherwise this empty buffer keeps the
        // later appends uniform.
        StringBuffer contextBuf = new StringBuffer("");
        if (this.contextDN != null)
        {
            StringBuffer contextDNBuf = new StringBuffer(_escape(contextDN));
            contextBuf = _genElem("CONTEXT", "ctype=\"" + _escape(this.contextType) + "\"",
                _genElem("COMPONENT", "", _genElem("DN", "", contextDNBuf, true)));
        }

        StringBuffer modRoleBuf = null;
        // MODROLE, tagged with the role action, holds one empty ROLE element per role type; it is
        // built only when setModRoles supplied an action.
        if (this.modRoleAction != null)
        {
            StringBuffer roleTypeBuf = new StringBuffer("");
            for (int i = 0; i < this.modRoleTypes.length; i++)
                roleTypeBuf.append(_genElem("ROLE", "rtype=\"" + _escape(this.modRoleTypes[i]) + "\"", null, true));

            modRoleBuf = _genElem("MODROLE", "roleaction=\""+_escape(this.modRoleAction)+"\"", roleTypeBuf);
        }
        else
            modRoleBuf = new StringBuffer("");

        // mod attributes
        StringBuffer attrBuf = new StringBuffer();
        // Stays empty, so no MODIFICATION element is written, when there are no attribute, service
        // or role changes.
        StringBuffer modBuf = new StringBuffer("");

        // The MODIFICATION element is built when attribute or service modifications exist.
        if ((this.modAttr != null && this.modAttr.size() > 0)
            || (this.modServAttr != null && this.modServAttr.size() > 0))
        {
            // The null check in the loop condition lets a service-only change skip this loop.
            for (int i = 0; this.modAttr != null && i < this.modAttr.size(); i++)
            {
                LDAPModification mod = (LDAPModification)this.modAttr.elementAt(i);
                LDAPAttribute attr = mod.getAttribute();
                String attrName = attr.getName();
                String op = _getOp(mod.getOp());
                // Each string value becomes its own escaped VALUE element inside the ATTRIBUTE.
                String[] values = attr.getStringValueArray();

                StringBuffer valuesBuf = new StringBuffer();
                for (int j = 0; j < values.length; j++)
                {
                    valuesBuf.append(_genElem("VALUE","", new StringBuffer(_escape(values[j])), true));
                }

                attrBuf.append(_genElem("ATTRIBUTE", "attname=\""+_escape(attrName)+"\" action=\""+op+"\"", valuesBuf));
            }

            // MODATTRIBUTE is left out when no attribute modifications produced output.
            StringBuffer modAttrBuf = (attrBuf.length() > 0) ? _genElem("MODATTRIBUTE", "", attrBuf) : new StringBuffer("");

            StringBuffer modServiceBuf = new StringBuffer("");

            if (this.modServAttr != null && this.modServAttr.size() > 0)
            {
                // Services appear in the map's key iteration order, each as a SERVICE element
                // holding its ATTRIBUTE elements.
                Iterator servIt = modServAttr.keySet().iterator();
                StringBuffer servBuf = new StringBuffer();

                while (servIt.hasNext())
                {
                    String cosName = (String)servIt.next();
                    Vector cosmodAttr = (Vector)this.modServAttr.get(cosName);

                    String op = null;
                    StringBuffer cosattrBuf = new StringBuffer();
                    // An empty Vector leaves op null, so that SERVICE element's action attribute
                    // reads null.
                    for (int i = 0; i < cosmodAttr.size(); i++)
                    {
                        LDAPModification mod = (LDAPModification)cosmodAttr.elementAt(i);
                        LDAPAttribute attr = mod.getAttribute();
                        String attrName = attr.getName();
                        op = _getOp(mod.getOp());
                        String[] values = attr.getStringValueArray();

                        StringBuffer valuesBuf = new StringBuffer();
                        for (int j = 0; j < values.length; j++)
                        {
                            valuesBuf.append(_genElem("VALUE", "", new StringBuffer(_escape(values[j])), true));
                        }

                        cosattrBuf.append(_genElem("ATTRIBUTE", "attname=\""+_escape(attrName)+"\" action=\""+op+"\"", valuesBuf));
                    }

                    // the service action is the op of its last modification
                    servBuf.append(_genElem("SERVICE", "sname=\"" + _escape(cosName) + "\" action=\"" + op + "\"", cosattrBuf));
                }

                modServiceBuf = _genElem("MODSERVICE", "", servBuf);
            }

            // The nested appends fill modRoleBuf in place, giving MODROLE, MODATTRIBUTE and
            // MODSERVICE order inside MODIFICATION; any of them may be empty.
            modBuf = _genElem("MODIFICATION", "", (modRoleBuf.append(modAttrBuf.append(modServiceBuf))));
        }
        else
        if (modRoleBuf.length() > 0)
        {
            // With only role changes, MODIFICATION wraps the MODROLE element alone.
            modBuf = _genElem("MODIFICATION", "", modRoleBuf);
        }

        Date now = new Date();
        // The timestamp is the Date.toString text of the write time; the nested appends order
        // ACTOR, TARGET, CONTEXT, MODIFICATION inside OPERATION.
        opBuf = _genElem("OPERATION", "optype=\"" + _escape(this.opType) + "\"" + " timestamp=\"" + now + "\"",
            actorBuf.append(targetBuf.append(contextBuf.append(modBuf))));
        try
        {
            // Context, role and modification fields are reset after writing; other values carry
            // into the next operation unless overwritten.
            writer.printLine(opBuf.toString());
        }
        catch (Exception e)
        {
            Debug.trace(Debug.UTIL, "XMLGenerator: Error in writing to log file:"+e.getMessage());
        }
        // These are cleared even when the write failed, so one operation's context, roles and
        // modifications never reach the next record.
        this.contextType = null;
        this.contextDN = null;
        this.modAttr = null;
        this.modRoleAction = null;
        this.modRoleTypes = null;
        this.modServAttr = null;
    }
}
