/*
 * Declares an empty abstract class with no fields or methods.
 */
package com.talrotia.library.components;

public abstract class StubComponentI  {}
