package com.sun.comm;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.comm.CommPortIdentifier;

/**
 * Maintains a database of port aliases and formats access to the database.
 *
 */
class PortmapDatabase {

	// All <PortMapEntry>s are saved here.
    private static Vector   portMapEntries =        new Vector();
    
    // All <CommPortIdentifier>s are saved here.
    private static Vector   commPortIdentifiers =   new Vector();
	
	
	/**
	 * Populate database from the port mapping properties file.
	 *
	 * @param portMapFilename Path of file to load.
	 */
	public static void loadPortmapFile(String portMapFilename) throws IOException {

		// Both lists are emptied before the filename check, so a null or empty name leaves the
		// database empty rather than keeping an earlier load.
		portMapEntries.clear();
		commPortIdentifiers.clear();
	
		if (portMapFilename == null || portMapFilename.equals(""))
			return;
		
		File f = new File(portMapFilename);
		// By now the lists are already cleared, so an unreadable file leaves an empty database
		// behind the exception.
		if (!f.isFile() || !f.canRead()) {
			throw new IOException();
		}
		BufferedReader br = new BufferedReader(new FileReader(f));

		String srcLine = null;
		int lineNbr = 0;

		while ((srcLine = br.readLine()) != null) {
			lineNbr++;
			// Ignore comments & blanks
			if (srcLine.startsWith("#") || srcLine.trim().equals(""))
				continue;
			// A bad line is dropped and parsing goes on. Each entry is checked only against
			// entries already added, so a DTU alias must come before any line that refers to that
			// DTU by name.
			try {
				portMapEntries.add(new PortmapEntry(srcLine));
			} catch (IOException e) {
				// Parse errors are reported only when the debug_portmap property is set and the
				// exception carries a message.
				if ((System.getProperty("debug_portmap") != null) && (e.getMessage() != null) ) {
					System.err
								.println(
									"\n"
										+ "** [javax.comm: Encountered error during parsing portmap properties]"
										+ "\n"
										+ "**  File: "
										+ portMapFilename
										+ "\n"
										+ "**  Line #"
										+ lineNbr
										+ ":  \""
										+ srcLine.trim()
										+ "\""
										+ "\n"
										+ "**  << "
										+ e.getMessage()
										+ " >>"
										+ "\n"										
									);
				}
			}
		}
		br.close();
	}
	
	
	/**
	 * Translate a javax.comm port name into a device path which can be used to initiate transport.  
	 * 		Uses the current session's DTU ethernet ID to identify aliases which could apply to it.
	 *
	 * @param portName Client session port name or alias merging from CommPortIdentifier.open().
	 * @return Device path for the port, or portName unchanged if no mapping applies.
	 */
	public static String translatePortname(String portName) throws IOException {		

		PortmapEntry pme = findByLogicalName(portName);
		
		// DTU aliases name a terminal, not a port, so they are never translated.
		if ((pme != null) && (!pme.isDTUalias())) {

            // An assigned entry applies only when its DTU alias matches the session's terminal.
            // The alias is found by logical name because a DTU alias entry stores its DTU name as
            // its logical name.
            if ((pme.isAssignedToDTU() && SunrayInfo.getSessionTerminalId().equals((findByLogicalName(pme.getDTUname()).getDTUterminalId())))
                        || !pme.isAssignedToDTU() ) {
                            
                // ALN entries open the dongle path worked out at parse time. Other entries open
                // the right-hand side of the definition.
                if (pme.isDTUspecificALN() || pme.isSessionLocalALN()) {
                    return pme.getALNpath();

                } else {
                    return pme.getEquatedTarget();
                }

            }
        }
		
		// Unknown names and entries assigned to other DTUs pass through unchanged.
		return portName;
	}
	
	
	public static void add(CommPortIdentifier cpi) {
		commPortIdentifiers.add(cpi);
	}


	public static void add(PortmapEntry pme) {
		portMapEntries.add(pme);
	}


	public static Enumeration getCommPortIdentifiers() {
		return commPortIdentifiers.elements();
	}


	public static Enumeration elements() {
		return portMapEntries.elements();
	}


	public static void dump() {
		Enumeration e = portMapEntries.elements();
		// PortmapEntry.toString ends in a newline, so println leaves a blank line between entries.
		while (e.hasMoreElements())
			System.out.println((PortmapEntry)e.nextElement());
	}
	
	
	/**
	 * Return DTU's space-free 802.x (MAC) address for DNS name
	 * 
	 * @param dtuName 
	 * @return 802.x terminal ID.
	 */
	public static String DTUnameToTerminalId(String dtuName) {

		// dtuName must not be null. The first match is returned, and terminal IDs are unique among
		// DTU aliases because the entry constructor rejects duplicates.
		Enumeration e = portMapEntries.elements();
		while (e.hasMoreElements()) {
			PortmapEntry pme = (PortmapEntry)e.nextElement();
			if (pme.isDTUalias() && dtuName.equals(pme.getDTUname())) {
				return pme.getDTUterminalId();
			}
		}
		return null;
	}


	/**
	 * Return the DTU name defined for an 802.x (MAC) terminal ID.
	 *
	 * @param terminalId 802.x terminal ID of DTU connected to session.
	 * @return DTU name
	 **/             
    public static String terminalIdToDTUname(String terminalId) {

		Enumeration e = portMapEntries.elements();
		while (e.hasMoreElements()) {
			PortmapEntry pme = (PortmapEntry)e.nextElement();
			// terminalId must not be null. Returns null when the terminal has no DTU alias.
			if (pme.isDTUalias() && terminalId.equals(pme.getDTUterminalId())) {
				return pme.getDTUname();
			}
		}
		return null;	
    }


	/**
	 * Return the PortmapEntry whose logical name equals the basename of the
	 * 		supplied alias.  Null is returned if no match could be found.
	 * 
	 * @param alias Alias to look up.
	 * @return Port map entry object.
	 */
	public static PortmapEntry findByLogicalName(Alias alias) {

		Enumeration e = portMapEntries.elements();

		while (e.hasMoreElements()) {
			PortmapEntry pme = (PortmapEntry)e.nextElement();
			// Matches the alias's basename, not the full alias string.
			if (alias.getBasename().equals(pme.getLogicalName())) {
				return pme;
			}
		}
		return null;
	}


	/**
	* 	Return a PortmapEntry which matches the one specified by the supplied logicalName.
	* 		Null is returned if no match could be found.
	* 
	 * @param aliasName Logical name to look up.
	 * @return Port map entry object.
	 */
    public static PortmapEntry findByLogicalName(String aliasName) {
    
        Enumeration e = portMapEntries.elements();

        while (e.hasMoreElements()) {
            PortmapEntry pme = (PortmapEntry)e.nextElement();
            // Logical names are unique except "[hide]", which skips the duplicate check. For
            // several "[hide]" entries only the first is returned.
            if (aliasName.equals(pme.getLogicalName())) {
                return pme;
            }
        }
        return null;
    }


	/**
	 * Return an Enumeration of PortmapEntries whose equated target (the right
	 * 		side of the definition) equals the name specified.
	 *
	 * @param equatedName Relation path to map.
	 * @return List of port map entries using relation path.
	 */
	public static Enumeration findByEquivName(String equatedName) {

		// The matches are copied into a new Vector, so the result does not reflect later
		// additions.
		Vector v = new Vector();

		Enumeration e = portMapEntries.elements();
		while (e.hasMoreElements()) {
			PortmapEntry pme = (PortmapEntry) e.nextElement();
			if (equatedName.equals(pme.getEquatedTarget())) {
				v.add(pme);
			}
		}
		return v.elements();
	}


	/**
	 * Return an Enumeration of PortmapEntries which reference the ALN referenced as the
	 * 		argument.
	 *
	 * @param alnPath ALN path to map.
	 * @return List of port map entries using ALN.
	 */
	public static Enumeration findByALNpath (String alnPath) {
		
		Vector v = new Vector();

		Enumeration e = portMapEntries.elements();
		while (e.hasMoreElements()) {
			PortmapEntry pme = (PortmapEntry) e.nextElement();
			if (alnPath.equals(pme.getALNpath())) {
				v.add(pme);					
			}
		}
		return v.elements();
	}

	
	/**
	 * Return an Enumeration of all Portmap entries which include the DTU name 
	 * 		expressed as the argument, plus all globally visible entries.
	 *
	 * @param dtuname Session's DTU name.
	 * @return List of matching port map entries.
	 */
	public static Enumeration findDTUnameRefs(String dtuname) {

		Vector v = new Vector();

		Enumeration e = portMapEntries.elements();
		while (e.hasMoreElements()) {
			PortmapEntry pme = (PortmapEntry) e.nextElement();

			// Entries with no DTU name match only when globally visible.
			if (pme.isGloballyVisible() || 
						(pme.getDTUname() != null && pme.getDTUname().equals(dtuname))) {
				v.add(pme);
			}
		}
		return v.elements();
	}
    
    
	/**
	 * Return an Enumeration of all session local ALNs.
	 * 
	 * @return List of Session local ALN port map entities.
	 */
	public static Enumeration findSessionLocalALNs() {

		Vector v = new Vector();		

		Enumeration e = portMapEntries.elements();
		while (e.hasMoreElements()) {
			PortmapEntry pme = (PortmapEntry) e.nextElement();
			if (pme.isSessionLocalALN())
				v.add(pme);
		}
		return v.elements();
	}


	public static Enumeration findDTUspecificALNs() {

		Vector v = new Vector();

		Enumeration e = portMapEntries.elements();
		while (e.hasMoreElements()) {
			PortmapEntry pme = (PortmapEntry) e.nextElement();
			if (pme.isDTUspecificALN())
				v.add(pme);
		}
		return v.elements();
	}
}
