package com.sun.comm.da.common;

/**
 * List of all session attributes used in this Application
 *
 */

public class DASessionConstants {

    /**
     * Session attribute names; unlike request attributes these live across requests for the
     * logged-in administrator.
     */
    public static final String MANAGES_ONE_ORGANIZATION =
        "MANAGES_ONE_ORGANIZATION";
    public static final String DA_PRINCIPAL = "DA_PRINCIPAL";

}
