/*
 * Abstract class with no members, so it adds nothing to subclasses.
 */
package com.telletro.biometric.r2fas.uap.util;

public abstract class BaseUtilB {
}
