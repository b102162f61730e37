/*
 * Declares an empty abstract class with no fields or methods.
 */
package com.talrotia.library.mq.quote.cnapp;

public abstract class QuotePieBase {
}
