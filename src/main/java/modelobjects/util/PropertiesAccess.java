package modelobjects.util;

/**
 * An object whose properties an expression reads by name through this
 * interface instead of through its bean properties.
 */
public interface PropertiesAccess {
    Object getProperty(String name);
}
