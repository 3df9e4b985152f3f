/*
 * Gathers one service package: a COS template, the COS definitions bound to it, the service names
 * those definitions list, attributes read from service schemas, and count attributes. Schema
 * attributes join through addIsSchema, then setTemplateAttributesType and setAttributeOutputFormat
 * prepare the values. getMapOfFormattedValues then merges template attributes, schema attributes
 * and a commservice entry into one map from name to values. Attribute lookups match by
 * commAttribute equality, and packages compare by name ignoring case.
 */
package sun.comm.cli.server.util;

import com.sun.identity.sm.AttributeSchema;
import com.sun.identity.sm.ServiceSchema;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public class commServicePackage {
  private String _name = null;
  /**
   * Definitions bound to this package; more can join through addCosDefinition.
   */
  private Vector _cosDefinition = new Vector();
  private commCosTemplate _cosTemplate = null;
  /**
   * Holds commServiceName objects from every definition, in the order added; Vector.addAll keeps
   * repeats.
   */
  private Vector _serviceNames = new Vector();
  /**
   * Stays null until addIsSchema gets a schema with a non-null attribute set; never holds two
   * equal attributes.
   */
  private Vector _isAttributes = null;
  private String _objectType = null;
  /**
   * Created on the first addCountAttribute call.
   */
  private Vector _spCounts = null;

  public commServicePackage(String theName) {
     _name = theName;
  }

  /**
   * The name comes from the template. So this package equals a name-only package built by the
   * other constructor when the names match ignoring case, which is how cosManager looks packages
   * up.
   */
  commServicePackage(commCosDefinition theCosDefinition, commCosTemplate theCosTemplate) {
    _cosDefinition.add(theCosDefinition);
    _cosTemplate = theCosTemplate;
    _name = theCosTemplate.getName();
    _serviceNames.addAll(theCosDefinition.getServiceNames());
  }

  public void setCosTemplate(commCosTemplate theCosTemplate) {
    _cosTemplate = theCosTemplate;
  }

  void addCosDefinition(commCosDefinition theCosDefinition) {
    _cosDefinition.add(theCosDefinition);
    _serviceNames.addAll(theCosDefinition.getServiceNames());
  }

  public String getName() {

    return _name;
  }

  public Vector getIsServiceNames() {

    return _serviceNames;
  }

  public void addCountAttribute(commAttribute theAttribute) {
    if (_spCounts == null) {
      _spCounts = new Vector();
    }
    _spCounts.add(theAttribute);
  }

  /**
   * Builds one attribute per named schema attribute, with a type bitmask made of OVERWRITE,
   * DEFAULT_IS_VALUE when defaults exist, OPTIONAL or REQUIRED from "any", and STATUS for the
   * status attribute.
   */
  public void addIsSchema(ServiceSchema theObjectSchema, String theServiceName) {
    Set aAttributeSchemaSet = null;
    Set aDefaultValues = null;
    String[] aValuesArray = null;
    String[] aAnySplit = null;
    AttributeSchema aAttributeSchema = null;
    Iterator aIterator = null;
    int aType = 0;
    int aIdx = 0;
    int aIIdx = 0;
    int aValuesSize = 0;
    commAttribute aCommAttribute = null;
    String aName = null;
    String aAny = null;
    String aStatusAttributeName = null;
    boolean aGotType = false;

    if (theObjectSchema == null) {
      return;
    }
    if ((aAttributeSchemaSet = theObjectSchema.getAttributeSchemas()) == null) {

      return;
    }
    // A null status name matches no attribute below, because equalsIgnoreCase(null) is false.
    aStatusAttributeName = theObjectSchema.getStatusAttribute();
    if (_isAttributes == null) {
      _isAttributes = new Vector();
    }
    
    aIterator = aAttributeSchemaSet.iterator();
    while (aIterator.hasNext()) {
      // Reset for each attribute so flags from the previous one do not carry over.
      aType = commAttribute.OVERWRITE;
      aAttributeSchema = (AttributeSchema)aIterator.next();
      if ((aName = aAttributeSchema.getName()) == null) {
        continue;
      }
      aValuesArray = null;
      aGotType = false;
      // An empty default set leaves the values null and DEFAULT_IS_VALUE off.
      if ((aDefaultValues = aAttributeSchema.getDefaultValues()) != null) {
        if (aDefaultValues.size() > 0) {
          aType |= commAttribute.DEFAULT_IS_VALUE;
          // toArray fills this one-slot array when there is a single default and allocates a
          // right-sized array for more.
          aValuesArray = new String[1];
          aValuesArray = (String[])aDefaultValues.toArray(aValuesArray);
        }
      }
      // the "any" value is a '|' separated list that may say optional or required
      if ((aAny = aAttributeSchema.getAny()) != null) {
        aAnySplit = aAny.split("\\|");
        aIIdx = 0;
        aGotType = false;;
        // The first "optional" or "required" token wins, case ignored, so "required|optional"
        // gives REQUIRED.
        while (aIIdx < aAnySplit.length) {
          if (aAnySplit[aIIdx].equalsIgnoreCase("optional")) {
            aType |= commAttribute.OPTIONAL;
            aGotType = true;
            break;
          } else if (aAnySplit[aIIdx].equalsIgnoreCase("required")) {
            aType |= commAttribute.REQUIRED;
            aGotType = true;
            break;
          }
          aIIdx++;
        }
      }
      // When there is no "any" value, or no token matches, the attribute defaults to OPTIONAL, so
      // every attribute built here has OPTIONAL or REQUIRED.
      if (!aGotType) {
        aType |= commAttribute.OPTIONAL;
      }
      if (aName.equalsIgnoreCase(aStatusAttributeName)) {
        aType |= commAttribute.STATUS;
      }
      aCommAttribute = new commAttribute(aName, aValuesArray, aType, 
                                         theServiceName);
                                         
      // An attribute equal to one already held, for example from a later service, is dropped, so
      // the earlier one keeps its type and service name.
      if (_isAttributes.indexOf(aCommAttribute) == -1) {
        _isAttributes.add(aCommAttribute);
      }
    }
  }

  public Map getMapOfFormattedValues() {
    Vector aOutputAttributes = new Vector();
    commCosDefinition aCosDefinition = null;
    commAttribute aAttribute = null;
    Iterator aIterator = null;
    Set aAttributeValueSet = null;
    Map aMapOfAllAttributes = new HashMap();

    // Template attributes go in first; addVectorToVector then appends only schema attributes not
    // equal to one already listed, so a template attribute shadows a matching schema attribute.
    // Needs a template to be set.
    aOutputAttributes.addAll(_cosTemplate.getCosAttributes());

    addVectorToVector(aOutputAttributes, _isAttributes);

    aIterator = aOutputAttributes.iterator();
    while (aIterator.hasNext()) {
      aAttribute = (commAttribute)aIterator.next();
      // Reads values that setAttributeOutputFormat prepared earlier; nothing is formatted here for
      // these attributes.
      aAttributeValueSet = aAttribute.getOutputFormat();
      aMapOfAllAttributes.put(aAttribute.getName(), aAttributeValueSet);
    }

    // the definitions' services as "service object" values of commservice, type 4096 to the client
    if (!_serviceNames.isEmpty()) {
      String[] aServices = new String[_serviceNames.size()];
      for (int aIdx = 0; aIdx < aServices.length; aIdx++) {
        commServiceName aServiceName = (commServiceName)_serviceNames.elementAt(aIdx);
        // For example, service "mail" with object "user" gives "mail user".
        aServices[aIdx] = aServiceName.getServiceName() + " " + aServiceName.getObject();
      }
      aAttribute = new commAttribute("commservice", aServices, commAttribute.COS_TEMPLATE, null);
      // Formatted here because this attribute is built on the spot and setAttributeOutputFormat
      // never sees it.
      aAttribute.formatSetValues();
      aMapOfAllAttributes.put(aAttribute.getName(), aAttribute.getOutputFormat());
    }
    
    return aMapOfAllAttributes;
  }

  public Map getMapOfSpCounts() {
    Vector aOutputAttributes = new Vector();
    commCosDefinition aCosDefinition = null;
    commAttribute aAttribute = null;
    Iterator aIterator = null;
    Set aAttributeValueSet = null;
    Map aMapOfSpCount = new HashMap();

    // Needs at least one addCountAttribute call first, because the count list is null until then.
    // Each count attribute is formatted again on every call before its values are read.
    aIterator = _spCounts.iterator();
    while (aIterator.hasNext()) {
      aAttribute = (commAttribute)aIterator.next();
      aAttribute.formatSetValues();
      aAttributeValueSet = aAttribute.getOutputFormat();
      aMapOfSpCount.put(aAttribute.getName(), aAttributeValueSet);
    }

    return aMapOfSpCount;
  }

  /**
   * A template attribute gets OVERWRITE unless a matching definition attribute has
   * OVERRIDE_QUALIFIER; it also copies MAIL_SERVICE_TYPE and CALENDAR_SERVICE_TYPE from a matching
   * schema attribute.
   */
  public void setTemplateAttributesType() {
    Vector aTemplateAttributes = _cosTemplate.getCosAttributes();
    Iterator aIterator = aTemplateAttributes.iterator();
    commAttribute aTemplateAttribute = null;
    commAttribute aDefinitionAttribute = null;
    commAttribute aIsAttribute = null;

    while (aIterator.hasNext()) {
      aTemplateAttribute = (commAttribute)aIterator.next();
      // Definitions are searched in list order and the first match decides; with no match the
      // attribute gets OVERWRITE.
      if ((aDefinitionAttribute = findCosDefinitionAttribute(aTemplateAttribute)) != null) {
        if (!aDefinitionAttribute.isType(commAttribute.OVERRIDE_QUALIFIER)) {
          aTemplateAttribute.addType(commAttribute.OVERWRITE);
        }
      } else {
        aTemplateAttribute.addType(commAttribute.OVERWRITE);
      }

      // Only finds something after addIsSchema has run; before that the schema list is null and no
      // service type flags are copied.
      if ((aIsAttribute = findIsAttribute(aTemplateAttribute)) != null) {
        if (aIsAttribute.isType(commAttribute.MAIL_SERVICE_TYPE)) {
          aTemplateAttribute.addType(commAttribute.MAIL_SERVICE_TYPE);
        }
        if (aIsAttribute.isType(commAttribute.CALENDAR_SERVICE_TYPE)) {
          aTemplateAttribute.addType(commAttribute.CALENDAR_SERVICE_TYPE);
        }
      }
    }
  }

  /**
   * Formats every definition, then the template, then the schema attributes. Count attributes are
   * left to getMapOfSpCounts. Needs a template to be set.
   */
  public void setAttributeOutputFormat() {
    Iterator aIterator = null;
    commCosDefinition aCosDefinition = null;
    commAttribute aAttribute = null;

    aIterator = _cosDefinition.iterator();
    while (aIterator.hasNext()) {
      aCosDefinition = (commCosDefinition)aIterator.next();
      aCosDefinition.setAttributeOutputFormat();
    }

    _cosTemplate.setAttributeOutputFormat();

    if (_isAttributes != null) {
      aIterator = _isAttributes.iterator();
      while (aIterator.hasNext()) {
        aAttribute = (commAttribute)aIterator.next();
        aAttribute.formatSetValues();
      }
    }
  }

  /**
   * Returns the first match in definition order, or null when no definition holds an equal
   * attribute.
   */
  public commAttribute findCosDefinitionAttribute(commAttribute theAttribute) {
    Iterator aIterator = null;
    commCosDefinition aCosDefinition = null;
    commAttribute aReturnAttribute = null;
 
    if (_cosDefinition == null) {

      return null;
    }

    aIterator = _cosDefinition.iterator();
    while (aIterator.hasNext()) {
      aCosDefinition = (commCosDefinition)aIterator.next();
      if ((aReturnAttribute = aCosDefinition.findCosAttribute(theAttribute)) != null) {

        break;
      }
    }

    return aReturnAttribute;
  }

  public commAttribute findIsAttribute(commAttribute theAttribute) {
    commAttribute aReturnAttribute = null;
    int aIndex = 0;

    if (_isAttributes == null) {

      return null;
    }

    // Returns the stored element rather than the argument, so the caller sees the flags set on the
    // schema attribute.
    if ((aIndex = _isAttributes.indexOf(theAttribute)) >= 0) {
      aReturnAttribute = (commAttribute)_isAttributes.elementAt(aIndex);
    }

    return aReturnAttribute;
  }

  /**
   * Appends each source element not already in the target by equals, keeping source order, so
   * repeats inside the source are added once. A null target or source does nothing.
   */
  static void addVectorToVector(Vector theTarget, Vector theSource) {
    Iterator aIterator = null;
    Object aSourceObject = null;

    if (theTarget == null || theSource == null) {

      return;
    }

    aIterator = theSource.iterator();
    while (aIterator.hasNext()) {
      aSourceObject = aIterator.next();
      if (theTarget.indexOf(aSourceObject) < 0) {
        theTarget.add(aSourceObject);
      }
    }
  }

  /**
   * Names compare ignoring case, so "Gold" equals "gold". A null name on either side makes the
   * packages unequal, even to themselves.
   */
  public boolean equals(Object theObject) {
    commServicePackage aSp = (commServicePackage)theObject;
    String aThisName = _name;
    String aThatName = aSp.getName();

    if (aThisName != null && aThatName != null) {

      return aThisName.equalsIgnoreCase(aThatName);
    } else {

      return false;
    }
  }

  /**
   * With no template this returns a new empty vector, so callers can iterate without checking for
   * null.
   */
  public Vector getCosTemplateAttribute() {
    if (_cosTemplate != null) {

      return _cosTemplate.getCosAttributes();
    }

    return new Vector();
  }
}
