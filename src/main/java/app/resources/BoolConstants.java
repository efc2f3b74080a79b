package app.resources;

/*
	Resources file for bool values
*/
public final class BoolConstants {
	/**
	 * Boxed Boolean rather than primitive, so this is not a compile-time constant and callers read
	 * it at run time. Autoboxing false gives the shared Boolean.FALSE instance. Unboxing it cannot
	 * throw, since it is never null.
	 */
	public final static Boolean falseValue = false;
}
