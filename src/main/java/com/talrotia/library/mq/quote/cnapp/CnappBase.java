/*
 * Declares an empty abstract base class with no members or behaviour.
 */
package com.talrotia.library.mq.quote.cnapp;

public abstract class CnappBase {}
