/*
 * Serializable holder of either an error flag and message or a data value; the first constructor
 * leaves data null, and the second sets error false and message null.
 */
package app.list;

import java.io.Serializable;

public abstract class Result<T> implements Serializable {

    public boolean error;
    public String message;
    public T data;

    public Result(boolean error, String message) {
        this.error = error;
        this.message = message;
        data = null;
    }

    public Result(T data) {
        error = false;
        message = null;
        this.data = data;
    }

}
