package modelobjects.expr;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import modelobjects.util.PropertiesAccess;

public class PropertyExpression extends Expression {

    protected boolean caseSensitive;

    protected String propertyName;
    protected Expression base;

    public PropertyExpression( String propName, Expression base, boolean caseSensitive) {
	this.propertyName = propName;
	// A null base becomes RootObjectReference, which makes toString print the bare property name.
	this.base = base != null ? base : new RootObjectReference();
	this.caseSensitive = caseSensitive;
    }

    /**
     * Override.
     */
    public boolean isPropertyExpression( ) { return true; }

    /**
     * Gets the name of the property.
     */
    public String getPropertyName( ) {
	return this.propertyName;
    }

    /**
     * Gets the base expression, whose value will be accessed by
     * this experession.
     */
    public Expression getBaseExpression( ) {
	return this.base;
    }

    /**
     * Gets the property descriptor for the property expression.
     * Returns null if not valid or if only field is available.
     */
    public PropertyDescriptor getPropertyDescriptor( ) {
	// This is whatever the last evaluation cached, and it is null before any evaluation.
	return cachedPropDesc;
    }

    protected Object eval1( Object rootObject, PostEvalConverter converter,
			    int evalMode)
	    throws Exception {
	Object baseObj = this.base == null
		? rootObject
		: this.base.eval( rootObject, converter, evalMode);

	if ( baseObj == null)
	    throw new NullPointerException( "Null base for "+propertyName);

	// Hashtable is both a Dictionary and a Map, so this check must stay first: Hashtable bases get
	// the case-insensitive key fallback instead of the Map exception.
	if ( baseObj instanceof Dictionary)
	    return getDictionaryValue( (Dictionary) baseObj, this.propertyName);

	if ( baseObj instanceof Map)
	    return getMapValue( (Map) baseObj, this.propertyName);

	// Check for properties access interface.
	if ( baseObj instanceof PropertiesAccess)
	    return ((PropertiesAccess) baseObj).getProperty( this.propertyName);

	// Before we seriously get into expensive introspection, take a few
	// best guess shortcuts.
	// Check that length property on array.
	if ( propertyName.equals( "length") && baseObj.getClass().isArray())
	    return new Integer( Array.getLength( baseObj));
	// In script check that length property on Vector
	if ( evalMode == SCRIPT_EVAL && propertyName.equals( "length")
	    && baseObj instanceof Vector)
	    return new Integer( ((Vector) baseObj).size());

	// Tried serveral shortcuts, now try the expensive route.
	PropertyDescriptor propDesc = getPropertyDescriptor( baseObj);

	if ( propDesc == null) {
	    // May still be a field.
	    Field field = getPropertyField( baseObj);
	    if ( field != null) {
		return field.get( baseObj);
	    } else {
		throw new RuntimeException( "No such property: "+propertyName+" in "+baseObj.getClass( ));
	    }
	}
	Method method = propDesc.getReadMethod( );
	if ( method != null)	// TODO: get read method from field if needed.
	    return method.invoke( baseObj, null);
	else
	    throw new RuntimeException( "No read method for: "+this.propertyName);
    }

    public String toString( ) {
	if ( base instanceof RootObjectReference)
	    return propertyName;
	else
	    return base.toString( )+"."+propertyName;
    }

    private boolean equiv( String s1, String s2) {
	if ( s1 == s2 || s1.equals( s2))
	    return true;
	// Try comparing case insensitive if needed.
	return !caseSensitive && s1.equalsIgnoreCase( s2);
    }

    private Object getDictionaryValue( Dictionary dict, String key) {
	Object value = dict.get( key);
	Enumeration keys;

	// The exact lookup runs first. The scan runs only on a miss and skips non-String keys, and the
	// first match in enumeration order wins.
	if ( value == null && !caseSensitive) {
	    for ( keys = dict.keys( ); keys.hasMoreElements( ); ) {
		Object nextKey = keys.nextElement( );

		if ( nextKey instanceof String && key.equalsIgnoreCase( (String) nextKey)) {
		    value = dict.get( nextKey);
		    break;
		}
	    }
	}
	return value;
    }

    private Object getMapValue( Map map, String key) {
	// Only exact key lookup is supported for maps.
	if ( !caseSensitive)
	    throw new UnsupportedOperationException( "case insensitive map lookup");
	return map.get( key);
    }

    private Field getPropertyField( Object baseObj) {
	String propertyName = this.propertyName;
	Field fields[];
	Class	objClass = baseObj.getClass( );

	if ( objClass == cachedObjClass)
	    return cachedField;

	// getFields returns public fields only, including inherited ones, so non-public fields are
	// never found.
	fields = objClass.getFields( );
	for ( int i = 0; i < fields.length; i++) {
	    Field field = fields[ i ];
	    if ( equiv( field.getName( ), propertyName)) {
		cachedObjClass = objClass;
		cachedField = field;
		// This class has no descriptor, so an earlier class's must not be returned for it.
		cachedPropDesc = null;
		return field;
	    }
	}
	return null;
    }

    // Cache data for single base object.
    private Class cachedObjClass;
    private PropertyDescriptor cachedPropDesc;
    private Field cachedField;
    // Store cached bean infos.
    private static Hashtable beanInfoHash;

    private BeanInfo getBeanInfo( Class objClass) {
	BeanInfo	beanInfo = null;
	// A failed introspection is only printed and not stored, so it is retried on the next call.
	if ( beanInfoHash == null)
	    beanInfoHash = new Hashtable( );
	else
	    beanInfo = (BeanInfo) beanInfoHash.get( objClass);
	if ( beanInfo == null) {
	    try {
		beanInfo = Introspector.getBeanInfo( objClass);
		beanInfoHash.put( objClass, beanInfo);
	    } catch ( IntrospectionException e) {
		// TODO: maybe stick a null in.
		System.out.println( "Introspection error: "+e);
	    }
	}
	return beanInfo;
    }

    private PropertyDescriptor getPropertyDescriptor( Object baseObj) {
	BeanInfo	beanInfo;
	Class		objClass;
	PropertyDescriptor propDesc;
	PropertyDescriptor propDescArray[];
	int		index, max;
	String		propertyName = this.propertyName;

	// Search the object's class only.
	for ( objClass = baseObj.getClass( ); objClass != null;
		objClass = null) {

	    // Only one class is cached per expression, and a new base class replaces it. A lookup that
	    // finds nothing is not cached and is repeated on every evaluation.
	    if ( objClass == cachedObjClass)
		return cachedPropDesc;

	    // First search for property descriptor.
	    beanInfo = getBeanInfo( objClass);
	    if ( beanInfo != null) {
		propDescArray = beanInfo.getPropertyDescriptors( );
		max = propDescArray == null
			? 0
			: propDescArray.length;
		for ( index = 0; index < max; index++) {
		    propDesc = propDescArray[ index];
		    if ( equiv( propDesc.getName( ), propertyName)) {
			cachedObjClass = objClass;
			cachedPropDesc = propDesc;
			return propDesc;
		    }
		}
	    }
	}
	return null;
    }


}
