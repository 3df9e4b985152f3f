/*
 * Holds one configuration service as an identifier pair plus a vector of commAttribute objects,
 * matched case-insensitively by base name. Values enter through addAttribute (single pairs), add
 * (another service) or getExclusive (an LDAP entry), and each route finds any existing attribute
 * by base name before extending or merging it. Single-type attributes have their first value
 * replaced, while others gain only values not already present when compared case-insensitively.
 * substitute and getAttributeSetWithSubstitution then hand each attribute to its own substitution
 * logic. The type, class type, order, rank and name getters all read the identifier, so one must
 * be set before they are called.
 */
package sun.comm.dirmig;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import netscape.ldap.LDAPAttribute;
import netscape.ldap.LDAPAttributeSet;
import netscape.ldap.LDAPEntry;
import netscape.ldap.LDAPModificationSet;

public class commConfigService
{
    /**
     * Vector of commAttribute objects; every lookup scans it in order, and addAttribute and add
     * create at most one entry per base name.
     */
    Vector                  sAttributes     = new Vector();
    /**
     * Only ever assigned null in this class; getModificationSet returns whatever it holds.
     */
    LDAPModificationSet     sModificationSet= null;
    /**
     * Identifier pair that the type, class type, order, rank and name getters read; null until a
     * constructor or addServiceIdentifier sets it.
     */
    commAttrValuePair       sService        = null;

    /**
     * Leaves the identifier null, so addServiceIdentifier must run before any getter that reads
     * it.
     */
    public commConfigService()
    {
    }

    public commConfigService(String theServiceName)
    {
      addServiceIdentifier(theServiceName);
    }

    public commConfigService(commAttrValuePair theService)
    {
      addServiceIdentifier(theService);
    }

    /**
     * Shares the other service's identifier object but builds a new vector of new commAttribute
     * objects, so adding attributes here leaves the other service's vector unchanged.
     */
    public commConfigService(commConfigService theCommConfigService)
    {
       Iterator    aIterator = null;

       sService        = theCommConfigService.sService;
       sAttributes     = new Vector();
       aIterator       = theCommConfigService.sAttributes.iterator();
       while (aIterator.hasNext())
       {
         sAttributes.add(new commAttribute((commAttribute)aIterator.next()));
       }
       sModificationSet= null;
    }

    /**
     * A second pair whose name differs only in case extends the first attribute with its value
     * instead of adding another attribute.
     */
    public void addAttribute(commAttrValuePair theAttrValuePair)
    {
       commAttribute aCommAttribute   = null;

       aCommAttribute = findAttribute(theAttrValuePair.getAttributeName());

       if ( aCommAttribute == null )
       {
         aCommAttribute  = new commAttribute(theAttrValuePair);
         sAttributes.add(aCommAttribute);
       }
       else
       {
         aCommAttribute.addValue(theAttrValuePair.getStringValue());
       }
    }

    /**
     * Linear, case-insensitive search that returns the first match or null; theAttributeName must
     * not be null because equalsIgnoreCase is called on it.
     */
    public commAttribute findAttribute(String theAttributeName)
    {
      Iterator       aIterator       = null;
      commAttribute  aCommAttribute  = null;

      aIterator = sAttributes.iterator();
      while (aIterator.hasNext())
      {
        aCommAttribute = (commAttribute)aIterator.next();
        if (theAttributeName.equalsIgnoreCase(aCommAttribute.getBaseName()))
        {
          return aCommAttribute;
        }
      }
      return null;
    }

     public void add(commConfigService theConfigService) throws Exception
     {
         // Merging adds copies of the other service's attributes, so later edits stay in this one.
         mergeLdapAttributes(theConfigService.sAttributes);
     }

     /**
      * The entry's values are merged into this service's own attribute objects, and the returned
      * service holds those same objects, so both services see the merged values.
      */
     public commConfigService getExclusive(LDAPEntry theLdapEntry) throws Exception
     {
         commConfigService   aConfigService      = new commConfigService(sService);
         Vector              aCommAttributeVector= null;

         aConfigService.sAttributes = siftExclusive(theLdapEntry.getAttributeSet());
         return aConfigService;
     }

     /**
      * Attributes are processed in list order; the first exception stops the loop and leaves later
      * attributes unsubstituted.
      */
     public void substitute(commDomainEntry theDomain,
                            LDAPEntry       theEntry,
                            Map             theValueMap)  throws Exception
     {
        Iterator    aIterator = null;

        aIterator = sAttributes.iterator();
        while (aIterator.hasNext())
        {
          ((commAttribute)aIterator.next()).substitute(theDomain,theEntry,theValueMap);
        }
     }

     public LDAPAttributeSet getAttributeSetWithSubstitution(commDomainEntry theDomain,
                                                             LDAPEntry       theEntry,
                                                             Map             theValueMap) throws Exception
     {
        Iterator         aIterator         = null;
        LDAPAttribute     aLdapAttribute    = null;
        LDAPAttributeSet  aLdapAttributeSet = new LDAPAttributeSet();

        aIterator = sAttributes.iterator();
        while (aIterator.hasNext())
        {
          aLdapAttribute = ((commAttribute)aIterator.next()).getLdapAttrWithSubstitution(theDomain,
                                                                                    theEntry,
                                                                                    theValueMap);
          // Attributes whose substitution yields null are left out of the set instead of being
          // added empty.
          if ( aLdapAttribute != null  )
          {
            aLdapAttributeSet.add(aLdapAttribute);
          }
        }
        return aLdapAttributeSet;
     }

     /**
      * Wraps the bare name in a new pair, replacing any previous identifier.
      */
     public void addServiceIdentifier(String theServiceName)
     {
       commAttrValuePair      aAttrValuePair;
       aAttrValuePair = new  commAttrValuePair(theServiceName);
       sService       = aAttrValuePair;
     }

     public void addServiceIdentifier(commAttrValuePair theService)
     {
         sService = theService;
     }

     /** Returns sModificationSet
      *
      * @return LDAPModificationSet
      */  
     public LDAPModificationSet getModificationSet()
     {
       return sModificationSet;
     }
    
     /** Returns sAttributes
      *
      * @return Vector
      */ 
     public Vector getAttributeSet()
     {
       // This is the live vector, so a caller's changes alter this service directly.
       return sAttributes;
     }
    
     /** Returns sService.getType()
      *
      * @return int
      */ 
     public int getType()
     {
       return sService.getType();
     }
    
     /** Returns sService.getClassType()
      *
      * @return int
      */
     public int getClassType()
     {
       return sService.getClassType();
     }
    
     /** Returns sService.getOrder()
      *
      * @return int
      */
     public int getOrder()
     {
       return sService.getOrder();
     }
    
     /** Returns sService.getRank()
      *
      * @return int
      */ 
     public int getRank()
     {
       return sService.getRank();
     }
    
     /** Returns sService.getAttributeName()
      *
      * @return String
      */
     public String getName()
     {
       return sService.getAttributeName();
     }
    
     /** Returns an iterator on the attributes set.
      *
      * @return Iterator
      */
     public Iterator getAttributeIterator()
     {
       // Iterates the live vector; adding attributes during iteration makes the iterator fail
       // fast.
       return sAttributes.iterator();
     }

// may throw exception
     private void mergeLdapAttributes(Vector theAttributeSet)
         throws Exception
     {
         Iterator        aIterator       = null;
         commAttribute   aNewAttribute   = null;
         commAttribute   aCurrentAttribute= null;


         // Each incoming attribute is looked up after earlier ones were added, so a base name
         // repeated in the incoming vector merges into the first copy instead of being added
         // twice.
         aIterator = theAttributeSet.iterator();
         while (aIterator.hasNext())
         {
            aNewAttribute = (commAttribute)aIterator.next();
            // An attribute with an existing base name is merged using the current attribute's
            // type; otherwise a copy of the incoming attribute is added.
            if ( (aCurrentAttribute = findAttribute(aNewAttribute.getBaseName())) != null )
            {
              mergeAttributeValues(aCurrentAttribute,aNewAttribute,
                                   aCurrentAttribute.getType());
            }
            else
            {
              sAttributes.add(new commAttribute(aNewAttribute));
            }
         }
     }

// may throw exceptions
     private Vector siftExclusive(LDAPAttributeSet theLdapAttributeSet)
         throws Exception
     {
         // Walks the entry's attributes, so the result follows the entry's order and skips entry
         // attributes this service does not define.
         Enumeration    aEnumerator       = theLdapAttributeSet.getAttributes();
         LDAPAttribute   aNewAttribute     = null;
         commAttribute   aCurrentAttribute = null;
         Vector          aReturnVector     = new Vector();

         while (aEnumerator.hasMoreElements())
         {
            aNewAttribute = (LDAPAttribute)aEnumerator.nextElement();

            if ( (aCurrentAttribute = findAttribute(aNewAttribute.getBaseName())) != null )
            {
               mergeAttributeValues(aCurrentAttribute,aNewAttribute,aCurrentAttribute.getType());
               // Entry attributes that share a base name merge into the same object, and that
               // object is added once for each of them.
               aReturnVector.add(aCurrentAttribute);
            }
         }
         return aReturnVector;
     }

// may throws exception
     private void mergeAttributeValues(LDAPAttribute theTargetAttribute,
                                       LDAPAttribute theSourceAttribute,
                                       int           theType)
         throws Exception
     {
         // Both arrays are snapshots taken before any change, so values added below are never
         // compared against later source values.
         String[]    aSourceValueArray = theSourceAttribute.getStringValueArray();
         String[]    aTargetValueArray = theTargetAttribute.getStringValueArray();
         String      aSourceValue      = null;
         String      aTargeValue       = null;
         int         aSourceIdx        = 0;
         int         aSourceLength     = aSourceValueArray.length;
         int         aTargetIdx        = 0;
         int         aTargetLength     = aTargetValueArray.length;
         boolean     aFoundIt          = false;

         // seams that we have a single value LDAP attribute here
         if ( theType == commConstants.SINGLE_TYPE )
         {
           // Single-valued case: the first existing value is dropped and the first source value is
           // added, so target [old] with source [new, extra] ends as [new]; the source needs at
           // least one value or index 0 throws.
           if (aTargetLength > 0)
           {
             theTargetAttribute.removeValue(aTargetValueArray[0]);
           }
           theTargetAttribute.addValue(aSourceValueArray[0]);
         }
         else
         {
           // check for the values of the source attribute within target values.
           // if not present, merge them in the taget
           for (aSourceIdx=0;aSourceIdx < aSourceLength;aSourceIdx++ )
           {
              aSourceValue    = aSourceValueArray[aSourceIdx];
              aTargetIdx      = 0;
              aFoundIt        = false;
              // The search stops at the first case-insensitive hit; for example, target [Mail]
              // with source [mail, Calendar] adds only Calendar.
              while ( (!aFoundIt) && (aTargetIdx < aTargetLength) )
              {
                if (aSourceValue.equalsIgnoreCase(aTargetValueArray[aTargetIdx]))
                {
                  aFoundIt = true;
                }
                aTargetIdx++;
              }
              // Because the target snapshot is never updated, a value repeated in the source
              // reaches addValue once per repeat.
              if (!aFoundIt)
              {
                theTargetAttribute.addValue(aSourceValue);
              }
           }
         }
     }
}
