package sun.comm.dirmig;

/**
* This class is used to wrap ldap attributes that potentially need
* to have macros expanded at time of source ldap data retreaval.
* Top should be treated as non substitution attribute and 
* sEntryDn should be treated as one that needs to be 
* sbustituted.
*
*/
public class commConfigEntry extends commConfigService {
	
	/* ====================================================================
	 * Member variables
	 * ====================================================================
	 */
	 protected String sEntryDn = null;
	 protected commAttrValuePair sDnAttrValuePair = null;
	 
	 	/* ====================================================================
	 * Constructors
	 * ====================================================================
	 */
	public commConfigEntry() {
		super();
	}
	
	public commConfigEntry(String theEntryName)	 {
    		super(theEntryName);
	}
	
	public commConfigEntry(commAttrValuePair theService)	 {
    		super(theService);
	}
	 
	 /* ====================================================================
	 * Member methods
	 * ====================================================================
	 */
	 public void addAttribute(commAttrValuePair theAttrValuePair) {
		// DN_ORDER marks the pair that forms the entry's DN
		if (theAttrValuePair.getOrder() == commConstants.DN_ORDER) {
			// The DN is built as name=value, e.g. a pair ou with value People gives "ou=People".
			sEntryDn = new StringBuffer().append(theAttrValuePair.getAttributeName()).append("=").append(theAttrValuePair.getStringValue()).toString();
			// The DN pair is kept aside and not added to the attribute list, so it is never
			// written out as an ordinary attribute.
			sDnAttrValuePair = theAttrValuePair;
		} else {
			super.addAttribute(theAttrValuePair);
		}
	 }
	
	 /**
	  * Null until an order 8 pair has been added.
	  */
	 public String getDnValue() { return sEntryDn; }
	
}
