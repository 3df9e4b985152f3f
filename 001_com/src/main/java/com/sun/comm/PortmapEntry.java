package com.sun.comm;

import java.io.IOException;
import java.util.Enumeration;
import java.util.StringTokenizer;

import javax.comm.CommPortIdentifier;

/**
 * Encapsulates entries in the port mapping and
 * Application Logical Name (ALN) PortBundles.
 *
 */
class PortmapEntry {
	
	private String  logicalName = null,								// The name on the left side of a definition.
								equatedName = null,								// A Unix device name.
								terminalId = null,								// The Ethernet address (filled out).
								dtuName = null;										// The DTU name referenced by the definition.
	private Alias   alnAlias = null;
	private String  alnPath = null;												// For ALN ports, the generated Unix path.
	private int     alnPortType = 0;											// For ALN ports, the port type.
	
	private boolean dtuAlias,
								assignedToDTU,
								dtuSpecificALN,
								sessionLocalALN,
								sessionIndependent,
								hidingAlias,
								globallyVisible;
	
	
	/**
	 * Expands the portMap line passed into more manageable
	 * 		bits of information.
	 *
	 * @param portMapLine One line of the port map file.
	 * @throws IOException
	 */
	PortmapEntry(String portMapLine) throws IOException {
	
		String  op=null;

		int i;
		
		// A '#' anywhere ends the line, so names cannot contain '#'.
		if ((i = portMapLine.indexOf('#')) != -1) {
			// remove trailing comment
			portMapLine = portMapLine.substring(0, i);
		}
			
		StringTokenizer st;
								
		// There are two forms: "name = target" with blanks stripped, or three whitespace-separated
		// tokens "name op target".
		if (portMapLine.indexOf('=') != -1) {
			StringBuffer sb = new StringBuffer(portMapLine);
			op = "=";
			// Strip blanks and tabs, then split on '='
			while ((i = sb.toString().indexOf(" ")) > 0 || (i = sb.toString().indexOf("\t")) > 0)
				sb.deleteCharAt(i);

			st = new StringTokenizer(sb.toString(), "=");

			logicalName = st.nextToken();
			if (st.hasMoreTokens())
				equatedName = st.nextToken();
		
		} else {					

			st = new StringTokenizer(portMapLine, " \t");
			if (st.hasMoreTokens())
				logicalName = st.nextToken();
			if (st.hasMoreTokens())
				op = st.nextToken();
			if (st.hasMoreTokens())
				equatedName = st.nextToken();
			if (logicalName == null || op == null)
				throw new IOException("Bad syntax or undefined DTU alias encountered");
		}

		
		// The first definition of a logical name wins, and later ones are rejected. "[hide]" lines
		// may repeat.
		if (!logicalName.equals("[hide]")) {
			// Search for duplicates...
			Enumeration e = PortmapDatabase.elements();
	        
			while (e.hasMoreElements()) {
				PortmapEntry pme = (PortmapEntry)e.nextElement();
	        
				if (pme.getLogicalName().equals(logicalName)) {
					throw new IOException("Duplicate definition enountered");
				}
			}

		} else if (!op.equals("=")) {
			// An undeclared, global, [hide] definition
			equatedName = op;
			op = "=";
		}


		if (op.equals("=")) {
			
			Alias alias = new Alias(equatedName);							
		
			// DTU alias
			if (isTerminalId(equatedName)) {

				dtuAlias = true;
				dtuName = logicalName;
				terminalId = formatTerminalId(equatedName);							

				// A DTU alias is accepted only if the DTU is online at load time. Later lines
				// naming that DTU then fail with "Couldn't locate referenced DTU".
				if (!SunrayInfo.isDTUonline(terminalId))
					throw new IOException("DTU not found");

				// Search for duplicates...
				Enumeration e = PortmapDatabase.elements();
						
				while (e.hasMoreElements()) {
					PortmapEntry pme = (PortmapEntry)e.nextElement();
							
					if (terminalId.equals(pme.getDTUterminalId())) {
						throw new IOException("Duplicate DTU alias enountered");
					}
				}	

				// UDA port (local to both the DTU and its session)
			} else if (equatedName.indexOf(':') == -1) {
	
				// Session-local ALNs...
	
			   if (alias.matchesWildcard("utcom")) {													// Serial port
					if (!SunrayInfo.isSessionActive())
						throw new IOException();
					sessionLocalALN = true;
					alnAlias        = alias;
					alnPortType     = CommPortIdentifier.PORT_SERIAL;
					alnPath         = getDonglePortPath(alnAlias, alnPortType, null);
							
	
				} else if (alias.matchesWildcard("utprt")) {										// USB/printer port
					if (!SunrayInfo.isSessionActive())
						throw new IOException();
					sessionLocalALN = true;
					alnAlias        = alias;
					alnPortType     = CommPortIdentifier.PORT_PARALLEL;
					alnPath         = getDonglePortPath(alnAlias, alnPortType, null);
							
			
				} else {
					
					// This is a plain name-to-device line with no DTU part, such as
					// "COM1=/dev/term/a" or "[hide]=/dev/term/a".
					sessionIndependent = true;						// It's either an explicit CommPort-name association,
																										//	an explicit CommPort substitution association [hide],
																										//	or a relationship of a device name to itself (CommPort = Device).
									
					if (logicalName.equals("[hide]")) {
						hidingAlias = true;
					}
				}		
	
				
			} else {
	
				// Only the part after the first ':' is tested as an ALN.
				int cp = equatedName.indexOf(':');					// The DTU is referenced in the definition.
				alias = new Alias(equatedName.substring(cp + 1));
	
				if (alias.matchesWildcard("utcom") || alias.matchesWildcard("utprt")) {
	
					dtuSpecificALN = true;
					// For "mydtu:utcom1" this gives dtuName "mydtu" and equatedName "utcom1".
					// Tokens after a second ':' are dropped.
					st = new StringTokenizer(equatedName, ":");
					dtuName = st.nextToken();
					equatedName = st.nextToken();
							
					// The DTU must be defined by a DTU alias on an earlier line.
					String termId = PortmapDatabase.DTUnameToTerminalId(dtuName);
					if (termId != null) {
	
						alias = new Alias(equatedName);
	
						if (alias.matchesWildcard("utcom")) {										// Serial port
							alnAlias = alias;
							alnPortType = CommPortIdentifier.PORT_SERIAL;
							alnPath     = getDonglePortPath(alnAlias, alnPortType, termId);
	
						} else if (alias.matchesWildcard("utprt")) {						// USB/printer port
							alnAlias    = alias;
							alnPortType = CommPortIdentifier.PORT_PARALLEL;
							alnPath     = getDonglePortPath(alnAlias, alnPortType, termId);
	
						} else {
							throw new IOException("Couldn't resolve ALN");
						}
	
					} else {
						throw new IOException("Couldn't locate referenced DTU");
					}
							
				} else {
	
					String path;

					// "*:/dev/term/a" is visible to every DTU. Any other prefix must be a DTU
					// alias name.
					dtuName = equatedName.substring(0, cp);										// Is it [*, sesn, @name, <Ethernet address>]?
					path    = equatedName.substring(cp + 1);
	
					if (dtuName.equals("*") && Unix.isDevLink(path)) {
						globallyVisible = true;
						equatedName     = path;
	
					} else {
			
						terminalId  = PortmapDatabase.DTUnameToTerminalId(dtuName);			// Non-local DTU port assignments (maybe local too)
		
						if (terminalId != null && Unix.isDevLink(path)) {
							equatedName = path;
							assignedToDTU = true;
							
							} else {
							throw new IOException("Bad syntax or undefined DTU alias encountered");
						}
					}	
		
				}		
			} 
        
		} else {
			throw new IOException("Bad syntax or undefined DTU alias encountered");
		}
	}



	/**
	 * @param alnAlias Alias to consider.
	 * @param type Type of port. This can be <code>CommPortIdentifier.PORT_SERIAL</code> and <code>CommPortIdentifier.PORT_PARALLEL</code>.
	 * @param termId Hardware address for the UDA.
	 * @return Port name referenced by UDA.
	 * @throws IOException
	 */
	private String getDonglePortPath(Alias alnAlias, int type, String termId) throws IOException {

		String  devRoot, 
					  relDir;

		if (termId == null) {
			devRoot = SunrayInfo.getSessionDevRoot();
		} else {
			devRoot = SunrayInfo.getDTUdevRoot(termId);
		}
					
		if (type == CommPortIdentifier.PORT_SERIAL) {
			relDir = "/dev/term";
		} else {
			relDir = "/dev/printers";
		}
		
		// Unit numbers are 1-based: utcom1 selects index 0 and utcom0 is rejected.
		int portIdx = alnAlias.getUnitNbr() - 1;
		if (portIdx < 0)
			throw new IOException("Unit Nbr. out of range");
		
		// The ports are listed from the device directory at call time, so the chosen path depends
		// on what the dongle exposes right then.
		PathBundle donglePorts = new PathBundle();
		donglePorts.add(devRoot + relDir, type);
		
		PathBundle [] portList = donglePorts.getAll();
	
		if (portIdx >= donglePorts.getCount()) {
			throw new IOException("Port not found on USB/RS-232 adapter dongle");
		}
		
		return portList[portIdx].getPath();
	}



	/**
	 * Constructor for utprtx/utcomx aliases.
	 * 
	 * @param logicalName ALN alias.
	 * @param equatedName ALN path.
	 */
	PortmapEntry(String logicalName, String equatedName) {

		this.logicalName = logicalName;
		this.equatedName = equatedName;

		// This registers itself with no duplicate check and no flags set, so translatePortname
		// returns equatedName for it.
		PortmapDatabase.add(this);
	}


	public Alias toAlias() {
		return new Alias(logicalName);
	}


	public String getLogicalName() {
		return logicalName;
	}


	public String getEquatedTarget() {
		return equatedName;
	}


	public String getDTUterminalId() {
		return terminalId;
	}


	public String getDTUname() {
		return dtuName;
	}


	public Alias getALNalias() {
		return alnAlias;
	}


	public int getALNportType() {
		return alnPortType;
	}


	public String getALNpath() {
		return alnPath;
	}


	private static boolean isTerminalId(String hypothetical) {
		
		String tmp = "";

		// The prefix must be upper-case "IEEE802." here. Only the rest is lower-cased, and the
		// colon form is not lower-cased, so upper-case hex there fails.
		if (hypothetical.startsWith("IEEE802.")) {
			tmp = hypothetical.substring(8).toLowerCase();
		} else {
			String s = "";
			StringTokenizer st = new StringTokenizer(hypothetical, ":");		
			while (st.hasMoreTokens()) {
				// For example, "0a:1b:2c:3d:4e:5f" joins to "0a1b2c3d4e5f", which has the required
				// 12 hex digits.
				tmp += st.nextToken();
			}
		}
		
		int len = tmp.length();
		if (len != 12)
			return false;
			
		for (int i = 0; i < len; i++) {
			if ("0123456789abcdef".indexOf(tmp.substring(i, i + 1)) == -1)
				return false;
		}
		return true;
	}


	public boolean isDTUalias() {
		return dtuAlias;
	}


	public boolean isAssignedToDTU() {
		return assignedToDTU;
	}


	public boolean isSessionIndependent() {
		return sessionIndependent;
	}


	public boolean isHidden() {
		return hidingAlias;
	}


	public boolean isSessionLocalALN() {
		return sessionLocalALN;
	}


	public boolean isGloballyVisible() {
		return globallyVisible;
	}


	public boolean isDTUspecificALN() {

		return dtuSpecificALN;
	}


	/**
	 * Formats a 12 hexadecimal digit DTU address as 802.x.
	 * 	Valid formats ares:
	 * 		[IEEE802.]xxaayybbcczz
	 * 		xx:aa:yy:bb:cc:zz
	 * 
	 * @param rawTermId DTU hardware address.
	 * @return Formated address.
	 */
	private static String formatTerminalId(String rawTermId) {

		String mac = "";
		
		// Returns null for anything isTerminalId rejects.
		if (!isTerminalId(rawTermId))
			return null;

		rawTermId = rawTermId.toLowerCase();

		if (rawTermId.startsWith("ieee802."))
			rawTermId = rawTermId.substring(8);
			
		int tokenCount = 0;
		StringTokenizer st = new StringTokenizer(rawTermId, ":");
		
		while (st.hasMoreTokens()) {                                                                              
			String t = st.nextToken();
			// A one-digit group is padded so each byte gives two hex digits.
			if (t.length() < 2) t = "0" + t;
			mac += t;
		}
		// For example, "0a:1b:2c:3d:4e:5f" becomes "IEEE802.0a1b2c3d4e5f", the form compared
		// against session terminal IDs.
		return "IEEE802." + mac;
	}


	@Override
	public String toString() {
		String s = "";
		
		s += "PortmapEntry: " + logicalName + " = ";
		
		// The checks run in this order, and an entry with none of these flags prints only its
		// name.
		if (assignedToDTU) {
			s += equatedName + "  (DTU assigned " + dtuName + "{" + terminalId + "})"; 
		} else if (globallyVisible) {
			s += equatedName + "  (Globally visible to all DTUs)"; 
		} else if (sessionIndependent) {
			s += equatedName + "  (Session Independent)"; 
		} else if (dtuAlias) {
			s += terminalId + "  (DTU alias)"; 
		} else if (dtuSpecificALN) {
			s += equatedName + "  (ALN specific to \"" + dtuName + " =" + alnPath + "\")"; 
		} else if (sessionLocalALN) {
			s += equatedName + "  (Session Local ALN = " + alnPath + ")"; 
		}

		s += "\n";
		
		return s;
	}
}
