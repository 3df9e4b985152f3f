// Part of the identity SDK stand-in: the directory work every stand-in object shares. Each
// operation opens a netscape.ldap connection to the configured directory, binds as the
// signed-in user of the session token, runs, and disconnects.
package com.meltatra.am.sdk;

import com.meltatra.am.util.SystemProperties;
import com.meltatra.sso.SSOException;
import com.meltatra.sso.SSOToken;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import netscape.ldap.LDAPAttribute;
import netscape.ldap.LDAPAttributeSet;
import netscape.ldap.LDAPConnection;
import netscape.ldap.LDAPEntry;
import netscape.ldap.LDAPException;
import netscape.ldap.LDAPModification;
import netscape.ldap.LDAPModificationSet;
import netscape.ldap.LDAPSearchConstraints;
import netscape.ldap.LDAPSearchResults;
import netscape.ldap.LDAPv2;
import netscape.ldap.util.DN;

public final class AMDirectory {

    static final String ROOT_SUFFIX = "com.meltatra.am.rootsuffix";

    private final SSOToken token;

    public AMDirectory(SSOToken token) throws SSOException {
        if (token == null) {
            throw new SSOException("No session token");
        }
        token.getCredentials();
        this.token = token;
    }

    SSOToken getToken() {
        return token;
    }

    static String rootSuffix() {
        String root = SystemProperties.get(ROOT_SUFFIX);
        return root == null ? "o=example.com" : root.trim();
    }

    /** Opens a connection bound with the given DN and password. */
    public static LDAPConnection connect(String dn, String password) throws LDAPException {
        String host = SystemProperties.get("com.meltatra.am.directory.host");
        String port = SystemProperties.get("com.meltatra.am.directory.port");
        LDAPConnection conn = new LDAPConnection();
        conn.connect(host == null ? "127.0.0.1" : host.trim(),
                     port == null ? 389 : Integer.parseInt(port.trim()), dn, password);
        return conn;
    }

    private LDAPConnection open() throws AMException, SSOException {
        String[] cred = token.getCredentials();
        try {
            return connect(cred[0], cred[1]);
        } catch (LDAPException e) {
            if (e.getLDAPResultCode() == LDAPException.INVALID_CREDENTIALS) {
                throw new SSOException("Session token no longer valid: " + e.getMessage());
            }
            throw error("Cannot reach the directory", "", e);
        }
    }

    public static void close(LDAPConnection conn) {
        try {
            conn.disconnect();
        } catch (LDAPException e) {
            // already gone
        }
    }

    static AMException error(String msg, String code, LDAPException e) {
        String text = msg;
        if (e != null) {
            String ldapMsg = e.getLDAPErrorMessage();
            text = msg + ": " + e.errorCodeToString()
                + (ldapMsg == null || ldapMsg.length() == 0 ? "" : " (" + ldapMsg + ")");
        }
        return new AMException(text, code, e);
    }

    /** Attributes the directory keeps itself; the SDK's "all attributes" leaves them out. */
    private static final Set OPERATIONAL = new HashSet(java.util.Arrays.asList(new String[] {
        "creatorsname", "modifiersname", "createtimestamp", "modifytimestamp", "entryuuid",
        "entrydn", "subschemasubentry" }));

    /** Attribute name (lower case) -> HashSet of string values. */
    static Map toMap(LDAPEntry entry, boolean operational) {
        Map map = new HashMap();
        for (Enumeration en = entry.getAttributeSet().getAttributes(); en.hasMoreElements();) {
            LDAPAttribute attr = (LDAPAttribute) en.nextElement();
            if (!operational && OPERATIONAL.contains(attr.getName().toLowerCase())) {
                continue;
            }
            Set values = new HashSet();
            String[] v = attr.getStringValueArray();
            for (int i = 0; v != null && i < v.length; i++) {
                values.add(v[i]);
            }
            String name = attr.getName().toLowerCase();
            Set old = (Set) map.get(name);
            if (old != null) {
                old.addAll(values);
            } else {
                map.put(name, values);
            }
        }
        return map;
    }

    static LDAPAttributeSet toAttributeSet(Map attrs) {
        LDAPAttributeSet set = new LDAPAttributeSet();
        Map merged = new LinkedHashMap();
        for (Iterator it = attrs.entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            String name = ((String) e.getKey()).toLowerCase();
            Set values = (Set) merged.get(name);
            if (values == null) {
                values = new java.util.LinkedHashSet();
                merged.put(name, values);
            }
            if (e.getValue() != null) {
                for (Iterator v = ((Set) e.getValue()).iterator(); v.hasNext();) {
                    String value = (String) v.next();
                    // object class names match without case: keep one spelling of each
                    values.add(name.equals("objectclass") ? value.toLowerCase() : value);
                }
            }
        }
        for (Iterator it = merged.entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            Set values = (Set) e.getValue();
            if (values.isEmpty()) {
                continue;
            }
            set.add(new LDAPAttribute((String) e.getKey(),
                                      (String[]) values.toArray(new String[0])));
        }
        return set;
    }

    /** The entry's attributes, or null when there is no such entry. */
    Map read(String dn) throws AMException, SSOException {
        if (dn == null || dn.indexOf('=') < 0 || !DN.isDN(dn)) {
            return null;
        }
        LDAPConnection conn = open();
        try {
            LDAPEntry entry = conn.read(dn, new String[] { "*" });
            return entry == null ? null : toMap(entry, false);
        } catch (LDAPException e) {
            if (e.getLDAPResultCode() == LDAPException.NO_SUCH_OBJECT
                || e.getLDAPResultCode() == LDAPException.INVALID_DN_SYNTAX) {
                return null;
            }
            throw error("Cannot read " + dn, "", e);
        } finally {
            close(conn);
        }
    }

    /** Reads an entry that must exist. */
    Map readExisting(String dn) throws AMException, SSOException {
        Map attrs = read(dn);
        if (attrs == null) {
            throw new AMException("Entry not found: " + dn, "461",
                new LDAPException("No such object", LDAPException.NO_SUCH_OBJECT));
        }
        return attrs;
    }

    /** Adds an entry; existsCode is the SDK code reported when the entry is already there. */
    void add(String dn, Map attrs, String existsCode) throws AMException, SSOException {
        LDAPConnection conn = open();
        try {
            conn.add(new LDAPEntry(dn, toAttributeSet(attrs)));
        } catch (LDAPException e) {
            if (e.getLDAPResultCode() == LDAPException.ENTRY_ALREADY_EXISTS) {
                throw error("Entry already exists: " + dn, existsCode, e);
            }
            throw error("Cannot create " + dn, "", e);
        } finally {
            close(conn);
        }
    }

    void modify(String dn, LDAPModificationSet mods) throws AMException, SSOException {
        if (mods.size() == 0) {
            return;
        }
        LDAPConnection conn = open();
        try {
            conn.modify(dn, mods);
        } catch (LDAPException e) {
            throw error("Cannot modify " + dn, "", e);
        } finally {
            close(conn);
        }
    }

    /** Replaces each attribute of the map with its values (an empty set removes it). */
    void replace(String dn, Map attrs) throws AMException, SSOException {
        LDAPModificationSet mods = new LDAPModificationSet();
        for (Iterator it = attrs.entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            Set values = e.getValue() == null ? new HashSet() : (Set) e.getValue();
            mods.add(LDAPModification.REPLACE, new LDAPAttribute((String) e.getKey(),
                (String[]) values.toArray(new String[0])));
        }
        modify(dn, mods);
    }

    /** Deletes the entry and, when recursive, everything below it first. */
    void delete(String dn, boolean recursive) throws AMException, SSOException {
        LDAPConnection conn = open();
        try {
            if (recursive) {
                deleteTree(conn, dn);
            } else {
                conn.delete(dn);
            }
        } catch (LDAPException e) {
            throw error("Cannot delete " + dn, "", e);
        } finally {
            close(conn);
        }
    }

    private static void deleteTree(LDAPConnection conn, String dn) throws LDAPException {
        // subentries (roles, service packages) are only found when the filter names them
        LDAPSearchResults res = conn.search(dn, LDAPv2.SCOPE_ONE,
                                            "(|(objectclass=*)(objectclass=ldapsubentry))",
                                            new String[] { "1.1" }, false);
        java.util.List children = new java.util.ArrayList();
        while (res.hasMoreElements()) {
            children.add(res.next().getDN());
        }
        for (Iterator it = children.iterator(); it.hasNext();) {
            deleteTree(conn, (String) it.next());
        }
        conn.delete(dn);
    }

    /**
     * Searches and returns DN -> attributes (in directory order). attrs null reads all user
     * attributes; maxResults and timeLimit (seconds) 0 mean no limit. A size or time limit
     * reached ends the result list without an error.
     */
    Map search(String base, int scope, String filter, String[] attrs, int maxResults,
               int timeLimit) throws AMException, SSOException {
        LDAPConnection conn = open();
        Map found = new LinkedHashMap();
        try {
            LDAPSearchConstraints cons = conn.getSearchConstraints();
            cons.setMaxResults(maxResults);
            cons.setServerTimeLimit(timeLimit);
            LDAPSearchResults res = conn.search(base, scope, filter,
                attrs == null ? new String[] { "*" } : attrs, false, cons);
            while (res.hasMoreElements()) {
                LDAPEntry entry;
                try {
                    entry = res.next();
                } catch (LDAPException e) {
                    int rc = e.getLDAPResultCode();
                    if (rc == LDAPException.SIZE_LIMIT_EXCEEDED
                        || rc == LDAPException.TIME_LIMIT_EXCEEDED) {
                        break;
                    }
                    throw e;
                }
                found.put(entry.getDN(), toMap(entry, attrs != null));
            }
        } catch (LDAPException e) {
            if (e.getLDAPResultCode() == LDAPException.NO_SUCH_OBJECT) {
                return found;
            }
            throw error("Search of " + base + " with " + filter + " failed", "", e);
        } finally {
            close(conn);
        }
        return found;
    }

    /** Escapes a value for a filter, keeping '*' so patterns work. */
    static String escapePattern(String value) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
            case '\\': sb.append("\\5c"); break;
            case '(': sb.append("\\28"); break;
            case ')': sb.append("\\29"); break;
            case '\0': sb.append("\\00"); break;
            default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * The filter of an SDK search: the object filter, the naming attribute matching the
     * pattern (null = "*"), and each attribute of avPairs matching one of its values.
     */
    static String filter(String objectFilter, String namingAttr, String pattern, Map avPairs) {
        StringBuffer f = new StringBuffer("(&").append(objectFilter);
        f.append('(').append(namingAttr).append('=')
         .append(pattern == null || pattern.length() == 0 ? "*" : escapePattern(pattern))
         .append(')');
        if (avPairs != null) {
            for (Iterator it = avPairs.entrySet().iterator(); it.hasNext();) {
                Map.Entry e = (Map.Entry) it.next();
                Set values = (Set) e.getValue();
                if (values == null || values.isEmpty()) {
                    continue;
                }
                f.append("(|");
                for (Iterator v = values.iterator(); v.hasNext();) {
                    f.append('(').append(e.getKey()).append('=')
                     .append(escapePattern((String) v.next())).append(')');
                }
                f.append(')');
            }
        }
        return f.append(')').toString();
    }

    static int ldapScope(int scope) {
        return scope == 0 ? LDAPv2.SCOPE_BASE
            : scope == 1 ? LDAPv2.SCOPE_ONE : LDAPv2.SCOPE_SUB;
    }

    /** The DNs an SDK search finds (scope 0 base, 1 one level, 2 subtree). */
    Set searchDNs(String base, int scope, String filter) throws AMException, SSOException {
        return new java.util.LinkedHashSet(
            search(base, ldapScope(scope), filter, new String[] { "1.1" }, 0, 0).keySet());
    }

    /** An SDK search with a search control: DNs plus the attributes the control asks for. */
    AMSearchResults search(String base, String filter, AMSearchControl ctrl)
            throws AMException, SSOException {
        String[] wanted = null;
        if (!ctrl.isAllReturnAttributes()) {
            wanted = ctrl.getReturnAttributes() == null ? new String[0]
                : ctrl.getReturnAttributes();
        }
        final String[] sortKeys = ctrl.getSortKeys();
        String[] read = wanted == null ? null : new String[wanted.length + 1
            + (sortKeys == null ? 0 : sortKeys.length)];
        if (read != null) {
            System.arraycopy(wanted, 0, read, 0, wanted.length);
            read[wanted.length] = "1.1";
            for (int i = 0; sortKeys != null && i < sortKeys.length; i++) {
                read[wanted.length + 1 + i] = sortKeys[i];
            }
        }
        Map found = search(base, ldapScope(ctrl.getSearchScope()), filter, read,
                           ctrl.getMaxResults(), ctrl.getTimeOut());
        java.util.List dns = new java.util.ArrayList(found.keySet());
        if (sortKeys != null && sortKeys.length > 0) {
            final Map attrs = found;
            java.util.Collections.sort(dns, new java.util.Comparator() {
                public int compare(Object a, Object b) {
                    for (int i = 0; i < sortKeys.length; i++) {
                        int c = first(a, sortKeys[i]).compareToIgnoreCase(first(b, sortKeys[i]));
                        if (c != 0) {
                            return c;
                        }
                    }
                    return 0;
                }

                private String first(Object dn, String key) {
                    Set v = (Set) ((Map) attrs.get(dn)).get(key.toLowerCase());
                    return v == null || v.isEmpty() ? "" : (String) v.iterator().next();
                }
            });
        }
        Set dnSet = new java.util.LinkedHashSet(dns);
        Map result = new LinkedHashMap();
        for (Iterator it = dns.iterator(); it.hasNext();) {
            String dn = (String) it.next();
            Map entryAttrs = (Map) found.get(dn);
            if (wanted != null) {
                Map kept = new HashMap();
                for (int i = 0; i < wanted.length; i++) {
                    Object v = entryAttrs.get(wanted[i].toLowerCase());
                    if (v != null) {
                        kept.put(wanted[i].toLowerCase(), v);
                    }
                }
                entryAttrs = kept;
            }
            result.put(dn, entryAttrs);
        }
        return new AMSearchResults(dnSet, result);
    }
}
