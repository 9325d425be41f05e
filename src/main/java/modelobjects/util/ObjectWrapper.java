package modelobjects.util;

/**
 * An object that stands for another; a method call in an expression goes to
 * the wrapped object.
 */
public interface ObjectWrapper {
    Object getWrappedObject();
}
