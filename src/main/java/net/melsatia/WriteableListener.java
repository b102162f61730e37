/*
 * Callback taking no arguments and returning nothing, invoked through onWriteable.
 */
package net.melsatia;

public interface WriteableListener {
    public void onWriteable();
}
