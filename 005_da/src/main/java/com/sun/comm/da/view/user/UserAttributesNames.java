package com.sun.comm.da.view.user;

import java.util.Vector;

/**
 * The type of UserPropertiesViewBean.attNamesList, an empty list: that page only
 * creates it, and nothing reads names from it.
 */
public class UserAttributesNames extends Vector {
}
