package com.sun.comm.jdapi;

/**
 * A <B>resource</B> class entry in a directory typically represents an entry
 * used by the log-in process in the form of resource
 * (rather than user, group or role). An example of a resource is a mailbox where e-mail is stored.
 * @see DAObject
 */
public class DAResource extends DAObject {
}
