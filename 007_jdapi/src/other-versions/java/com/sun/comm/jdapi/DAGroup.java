package com.sun.comm.jdapi;

/*
 * {@link DAGroup} represents a group entity. It is a template which represents
 * the creation of a group.
 * 
 *
 */

public class DAGroup extends DAObject {

    // LDAP Organization dn of this group.
    String _organizationDn;
}
