package com.sun.comm;

import java.io.IOException;
import java.util.Enumeration;

import javax.comm.CommDriver;
import javax.comm.CommPortIdentifier;

/**
 *	A class which handles port hardware mapping, sharing,
 *	access and aliasing.
 *
 * @see PortmapDatabase
 * @see PortmapEntry
 * @see SunrayInfo
 */ 
public class Portmapping {

	private static CommDriver driver = null;

	
	/** 
	* Port type for serial ports.
	*/
	final static private int SERIAL =   1;
	
	/**
	 * Port type for parallel/printer ports.
	 */
	final static private int PARALLEL = 2;
	
	/**
	 * Constant for standard ports
	 */
	final static private int DEFAULT_ALIASING = 0;
	
	/**
	 * Constant for UDA ports.
	 */
	final static private int DONGLE_ALIASING =  1;
	
	
	/**
	 * Read through and make use of the port mapping file specified
	 * 	by the portMapFilename argument and the server ports given.
	 *
	 * @param portMapFilename
	 * @param driver
	 * @param serverPorts
	 * @throws IOException
	 * @see com.sun.comm.PortmapDatabase
	 * @see com.sun.comm.PortmapEntry
	 * @see com.sun.comm.SunrayInfo
	 */
	public static Enumeration refreshPortDatabase(String portMapFilename, CommDriver driver, PathBundle serverPorts) throws IOException {

		// Every identifier created afterwards is bound to this driver.
		Portmapping.driver = driver;

		// A null name skips loading, so entries and identifiers from an earlier load stay in
		// place. Load errors are printed, not thrown.
		if (portMapFilename != null) {
			try {
				PortmapDatabase.loadPortmapFile(portMapFilename);
			} catch (IOException e) {
				System.err.println("Error accessing " + portMapFilename);
			}	
		}

		String debug_portmap = System.getProperty("debug_portmap");
		// Setting debug_portmap to "all" prints every parsed entry.
		if (debug_portmap != null && debug_portmap.equals("all"))
			PortmapDatabase.dump();

		registerCommPorts(serverPorts);

		return PortmapDatabase.getCommPortIdentifiers();
	}
	
	
	private static void registerCommPorts(PathBundle serverPorts) {
		
		PathBundle portList[] = serverPorts.getAll();
		
		if (SunrayInfo.isSessionActive()) {
			
			portList = serverPorts.getAll();
			for (int i = 0; i < portList.length; i++) {
	
				// In a session, server ports appear only through entries for this session's DTU or
				// globally visible ones, and only if the session's terminal has a DTU alias.
				String dtuName = PortmapDatabase.terminalIdToDTUname(SunrayInfo.getSessionTerminalId());
	
				if (dtuName != null) {
					
					Enumeration e = PortmapDatabase.findDTUnameRefs(dtuName);
					while (e.hasMoreElements()) {
						PortmapEntry pme= (PortmapEntry)e.nextElement();
						if (pme.getEquatedTarget().equals(portList[i].getPath())) {

							// This alias defines the present port --- 
							add(new CommPortIdentifier(pme.getLogicalName(), null, portList[i].getType(), driver));
						}
					}
				}
			}

            /*
             *  Make the session's dongle ports visible under their own names, unless
             *      they are already referenced by a port map entry.
             */

			PathBundle donglePorts = new PathBundle();

			donglePorts.add(SunrayInfo.getSessionDevRoot() + "/dev/term", SERIAL);
			donglePorts.add(SunrayInfo.getSessionDevRoot() + "/dev/printers", PARALLEL);
		
			portList = donglePorts.getAll();

			for (int i = 0; i < donglePorts.getCount(); i++) {
				String fullPath = portList[i].getPath();
				String aliasName = portList[i].getName();
				int portType = portList[i].getType();
				
				// Dongle ports already named by a port map entry or ALN are shown under that name
				// instead.
				if (PortmapDatabase.findByEquivName(fullPath).hasMoreElements() || 
							PortmapDatabase.findByALNpath(fullPath).hasMoreElements()) {			
					continue;
				}
                
                if (aliasName != fullPath) {
                    PortmapDatabase.add(new PortmapEntry(aliasName, fullPath));
                }
				add(new CommPortIdentifier(aliasName, null, portType, driver));		
			}		

																														
																														// All present available session local port mappings...
			Enumeration e = PortmapDatabase.findSessionLocalALNs();
			while (e.hasMoreElements()) {
				PortmapEntry pme = (PortmapEntry)e.nextElement();
	
				// Session-local ALNs are registered under their logical names with the port type
				// set at parse time.
				add(new CommPortIdentifier(pme.getLogicalName(), null, pme.getALNportType(), driver));
			}
						
		} else {
																														// All present available globally-accessible port mappings...
			portList = serverPorts.getAll();
			for (int i = 0; i < portList.length; i++) {
				String fullPath = portList[i].getPath();
				portList[i].getName();
				int portType = portList[i].getType();

				Enumeration e = PortmapDatabase.findByEquivName(fullPath);
				// A referenced server port appears only under its session-independent, non-hidden
				// aliases. A "[hide]" entry therefore suppresses it and adds nothing.
				if (e.hasMoreElements()) {

                    while (e.hasMoreElements()) {
					
                        PortmapEntry pme = (PortmapEntry)e.nextElement();
	
                        if (pme.isSessionIndependent() && !pme.isHidden() ) {
                            add(new CommPortIdentifier(pme.getLogicalName(), null, portType, driver));
                        }
                    }
				} else {
					// An unreferenced server port is shown under its own device path.
					add(new CommPortIdentifier(fullPath, null, portType, driver));
				}
			}
		}


		// The superuser also sees DTU-specific ALNs, but only for DTUs online at registration
		// time.
		if (Unix.isSuperUser()) {
			Enumeration e = PortmapDatabase.findDTUspecificALNs();
			while (e.hasMoreElements()) {
				PortmapEntry pme = (PortmapEntry)e.nextElement();
				String termId = PortmapDatabase.DTUnameToTerminalId(pme.getDTUname());
				if (termId != null && SunrayInfo.isDTUonline(termId)) {
					add(new CommPortIdentifier(pme.getLogicalName(), null, pme.getALNportType(), driver));
				}
			}
		}				
	}
	
	
	/**
	 * Return Enumeration of all <CommPortIdentifier>s.
	 * 
	 * @return List of CommPortIdentifiers.
	 */
    public static Enumeration getCommPortIdentifiers() {
		return PortmapDatabase.getCommPortIdentifiers();
    }

	
	/**
	 * Add a new identifier to global CPI list.
	 * 
	 * @param cpi CommPortIdentifier.
	 */
	public static void add(CommPortIdentifier cpi) {
		PortmapDatabase.add(cpi);
	}
	
	
	/** 
	* Translate a CommPort name into the device path to open, according to the port map.
	*  
	* @param portName 	The client session's port name to be mapped.
	* @return Device path for the port, or portName unchanged if no mapping applies.
	*/
	public static String translatePortname(String portName) throws IOException {		
		return PortmapDatabase.translatePortname(portName);
	}

}
